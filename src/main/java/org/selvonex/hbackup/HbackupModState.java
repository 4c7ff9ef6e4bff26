/*
 * Holds a static tick count and level reference, starting at zero and null.
 */
package org.selvonex.hbackup;

import net.minecraft.server.level.ServerLevel;

public class HbackupModState {
    public static int tickCounter = 0;
    public static ServerLevel lastKnownLevel = null;
}
