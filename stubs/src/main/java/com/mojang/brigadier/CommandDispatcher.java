// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses typed input and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source, input);
        CommandNode<S> node = parse(root, reader, context, source);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, input.length());
        }
        return node.getCommand().run(context);
    }

    /** Walks down the tree word by word; the first child that reads its word and what follows wins. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, CommandContext<S> context, S source) throws CommandSyntaxException {
        if (!reader.canRead()) {
            return node;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                child.parse(reader, context);
            } catch (CommandSyntaxException e) {
                // a literal that does not match is no error of its own; a bad argument is
                error = child instanceof LiteralCommandNode ? error : e;
                reader.setCursor(start);
                continue;
            }
            // Brigadier parses every usable child and keeps the best result, but this takes the
            // first child that parses, and an error deeper in its subtree is thrown without trying
            // later siblings.
            return parse(child, reader, context, source);
        }
        throw error != null ? error
                : new CommandSyntaxException("Unknown or incomplete command, see below for error", reader.getString(), start);
    }
}
