// Stand-in for the game's command library.
package com.mojang.brigadier;

import java.util.*;
import java.util.function.*;

public class CommandDispatcher<S> {
	public record Context<S>(S getSource) {}

	public record Node<S>(String word, Map<String, Node<S>> children, ToIntFunction<Context<S>> command, Predicate<S> requirement) {
		public Node<S> then(Node<S> child) {
			children.put(child.word, child);
			return this;
		}

		public Node<S> executes(ToIntFunction<Context<S>> command) {
			return new Node<>(word, children, command, requirement);
		}

		public Node<S> requires(Predicate<S> requirement) {
			return new Node<>(word, children, command, requirement);
		}
	}

	private final Node<S> root = new Node<>("", new HashMap<>(), null, source -> true);

	public void register(Node<S> node) {
		root.then(node);
	}

	public int execute(String line, S source) {
		Node<S> node = root;
		for (String word : line.split(" ")) {
			node = Optional.ofNullable(node.children.get(word)).filter(child -> child.requirement.test(source)).orElse(null);
			if (node == null) break;
		}
		// Brigadier throws CommandSyntaxException instead; this stub also matches only
		// space-separated literal words.
		if (node == null || node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + line);
		return node.command.applyAsInt(new Context<>(source));
	}
}
