// Stand-in for Minecraft's Component: chat text.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return translatable(key);
    }

    /** translatable, with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return literal(text);
    }

    /** Component to JSON and back: text or translate (with its arguments), extra siblings, formatting. */
    class Serializer {
        /** toJson */
        public static String m_130703_(Component component) {
            return tree(component).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            // A JSON string or array, which Minecraft also reads as a component, fails here,
            // because only an object is read.
            return component(JsonParser.parseString(json).getAsJsonObject());
        }

        private static JsonObject tree(Component component) {
            JsonObject json = new JsonObject();
            if (component.m_214077_() instanceof TranslatableContents t) {
                json.addProperty("translate", t.m_237508_());
                JsonArray with = new JsonArray();
                for (Object arg : t.m_237523_()) {
                    if (arg instanceof Component c) {
                        with.add(tree(c));
                    } else if (arg instanceof Number n) {
                        with.add(n);
                    } else {
                        with.add(String.valueOf(arg));
                    }
                }
                json.add("with", with);
            } else {
                json.addProperty("text", component.m_214077_().text());
            }
            // Extra and formatting arrays are always written here, even when empty. Minecraft
            // leaves out an empty extra and writes formatting as style keys such as color and
            // bold, so this JSON differs from its.
            if (component instanceof MutableComponent m) {
                JsonArray extra = new JsonArray();
                m.getSiblings().forEach(s -> extra.add(tree(s)));
                json.add("extra", extra);
                JsonArray formatting = new JsonArray();
                m.formatting().forEach(f -> formatting.add(f.name()));
                json.add("formatting", formatting);
            }
            return json;
        }

        private static MutableComponent component(JsonObject json) {
            MutableComponent c;
            if (json.has("translate")) {
                JsonArray with = json.getAsJsonArray("with");
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonObject() ? component(arg.getAsJsonObject())
                            : arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber() : arg.getAsString();
                }
                c = m_237110_(json.get("translate").getAsString(), args);
            } else {
                c = m_237113_(json.get("text").getAsString());
            }
            if (json.has("extra")) {
                json.getAsJsonArray("extra").forEach(e -> c.m_7220_(component(e.getAsJsonObject())));
            }
            if (json.has("formatting")) {
                json.getAsJsonArray("formatting").forEach(f -> c.m_130940_(ChatFormatting.valueOf(f.getAsString())));
            }
            return c;
        }
    }

    /** getContents */
    ComponentContents m_214077_();

    /** copy */
    MutableComponent m_6881_();

    /** The text with its siblings, as shown. */
    @Override
    String getString();
}
