// Stand-in for Minecraft's TagParser: reads SNBT text ({key:value,...}) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern INT = Pattern.compile("-?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE]-?\\d+)?");
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: an SNBT compound */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        parser.skipSpace();
        if (!parser.peek('{')) {
            throw parser.error("Expected '{'");
        }
        CompoundTag tag = parser.compound();
        parser.skipSpace();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        while (!peek('}')) {
            String key = peek('"') || peek('\'') ? quoted() : unquoted();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            skipSpace();
            expect(':');
            tag.put(key, value());
            skipSpace();
            if (!peek('}')) {
                expect(',');
                skipSpace();
            }
        }
        expect('}');
        return tag;
    }

    private Object list() throws CommandSyntaxException {
        expect('[');
        // Only [B; and [I; arrays are read here. A [L; long array, which Minecraft accepts, fails
        // here at the ';'.
        if (pos + 1 < text.length() && (peek('B') || peek('I')) && text.charAt(pos + 1) == ';') {
            boolean bytes = peek('B');
            pos += 2;
            List<Object> items = new ArrayList<>();
            skipSpace();
            while (!peek(']')) {
                items.add(value());
                skipSpace();
                if (!peek(']')) {
                    expect(',');
                    skipSpace();
                }
            }
            expect(']');
            if (bytes) {
                byte[] b = new byte[items.size()];
                for (int i = 0; i < b.length; i++) {
                    b[i] = ((Number) items.get(i)).byteValue();
                }
                return b;
            }
            return items.stream().mapToInt(n -> ((Number) n).intValue()).toArray();
        }
        ListTag list = new ListTag();
        skipSpace();
        while (!peek(']')) {
            // Elements of mixed types are all accepted here, while Minecraft rejects a list whose
            // elements differ in type.
            list.values.add(value());
            skipSpace();
            if (!peek(']')) {
                expect(',');
                skipSpace();
            }
        }
        expect(']');
        return list;
    }

    private Object value() throws CommandSyntaxException {
        skipSpace();
        if (peek('{')) {
            return compound();
        }
        if (peek('[')) {
            return list();
        }
        if (peek('"') || peek('\'')) {
            return quoted();
        }
        String token = unquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    private static Object typed(String token) {
        char suffix = Character.toLowerCase(token.charAt(token.length() - 1));
        String body = token.substring(0, token.length() - 1);
        if (token.equals("true") || token.equals("false")) {
            return (byte) (token.equals("true") ? 1 : 0);
        }
        // A number out of range for its type, such as 3000000000 or 300b, throws
        // NumberFormatException here, while Minecraft's parser falls back to reading it as a
        // string.
        if (INT.matcher(token).matches()) {
            return Integer.parseInt(token);
        }
        if (INT.matcher(body).matches()) {
            switch (suffix) {
                case 'b': return Byte.parseByte(body);
                case 's': return Short.parseShort(body);
                case 'l': return Long.parseLong(body);
                default: break;
            }
        }
        if (DECIMAL.matcher(body).matches() && (suffix == 'f' || suffix == 'd')) {
            return suffix == 'f' ? (Object) Float.parseFloat(body) : (Object) Double.parseDouble(body);
        }
        if (DECIMAL.matcher(token).matches()) {
            return Double.parseDouble(token);
        }
        return token;
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder s = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            s.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
        }
        expect(quote);
        return s.toString();
    }

    private String unquoted() {
        int start = pos;
        // Character.isLetterOrDigit also lets non-ASCII letters and digits into unquoted keys and
        // values, while Minecraft allows only A-Z, a-z, 0-9 and _-.+ there.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean peek(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, text, pos);
    }
}
