// The stand-in host's start: boots the game, prints what loaded, then runs typed lines as the player.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {
    public static void main(String[] args) throws IOException {
        Game game = Game.boot();
        System.out.println("Loaded " + game.mods.size() + " mod(s):");
        game.report().forEach(line -> System.out.println("  " + line));
        System.out.println("Playing as " + game.player.m_7755_().getString() + ". Type /commands; end of input quits.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = game.player.received.size();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("/")) {
                game.runCommand(line);
            }
            game.tick();
            for (; shown < game.player.received.size(); shown++) {
                System.out.println("[chat] " + game.player.received.get(shown).getString());
            }
        }
    }
}
