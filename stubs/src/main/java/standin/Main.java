// The stand-in host's start: boots the game, prints what loaded, then runs typed lines as the player.
package standin;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Main {
    /** The text as shown, with each untranslated key followed by its arguments (the stand-in loads no lang files). */
    private static String text(Component component) {
        StringBuilder s = new StringBuilder(component.getString());
        if (component.m_214077_() instanceof TranslatableContents t && t.m_237523_().length > 0) {
            s.append(" ").append(Arrays.stream(t.m_237523_()).map(a -> a instanceof Component c ? text(c) : String.valueOf(a)).toList());
        }
        return s.toString();
    }

    public static void main(String[] args) throws IOException {
        Game game = Game.boot();
        System.out.println("Loaded " + game.mods.size() + " mod(s):");
        game.report().forEach(line -> System.out.println("  " + line));
        System.out.println("Commands: " + game.commands.getRoot().getChildren().stream().map(n -> "/" + n.getName()).toList());
        System.out.println("Playing as " + game.player.m_7755_().getString() + ". Type /commands; end of input quits.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = game.player.received.size();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("/")) {
                game.runCommand(line);
            }
            // Ticks once after each typed line, command or not, so the game advances only as input
            // arrives, not on the game's own clock of twenty ticks a second.
            game.tick();
            for (; shown < game.player.received.size(); shown++) {
                System.out.println("[chat] " + text(game.player.received.get(shown)));
            }
        }
    }
}
