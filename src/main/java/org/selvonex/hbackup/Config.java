/*
 * Builds the mod's Forge config spec with three entries: an auto-backup switch, the interval in
 * minutes and a per-world archive limit. Each entry is defined on the shared builder before SPEC
 * is built, so any new entry must be declared above SPEC to become part of it.
 */
package org.selvonex.hbackup;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = Hbackup.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue AUTO_BACKUP = BUILDER
            .comment("Enable automatic backup creation")
            .define("autoBackup", true);

    public static final ForgeConfigSpec.IntValue AUTO_BACKUP_INTERVAL_MIN = BUILDER
            .comment("Automatic backup interval in minutes (from 1 to 1440)")
            .defineInRange("autoBackupIntervalMin", 15, 1, 1440);

    /**
     * A value of 0 turns rotation off; any positive value is the number of newest archives kept.
     */
    public static final ForgeConfigSpec.IntValue MAX_BACKUPS_PER_WORLD = BUILDER
            .comment("Maximum number of backups per world. Older backups will be deleted (0 = unlimited)")
            .defineInRange("maxBackupsPerWorld", 10, 0, Integer.MAX_VALUE);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {}
}
