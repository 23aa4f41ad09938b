// The stand-in for Mixin's launcher: a Java agent that reads every mod's mixin config and weaves the mixins into their targets as those load.
package standin.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Weaver weaver = new Weaver();
        // a set: the same class-path entry can be reached twice (the stubs jar is also this agent)
        Set<String> configs = new TreeSet<>();
        // Finds configs by scanning for *.mixins.json beside each mods.toml, where Forge takes the
        // config names a mod lists under MixinConfigs in its jar manifest.
        for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            configs.addAll(configsBeside(modsToml));
        }
        for (String config : configs) {
            register(weaver, loader, config);
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader l, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !weaver.hasMixins(name)) {
                    return null;
                }
                try {
                    return weaver.weave(name, bytes, l != null ? l : loader);
                } catch (RuntimeException | Error e) {
                    System.err.println("[mixin] could not weave " + name + ": " + e);
                    e.printStackTrace();
                    throw e;
                }
            }
        });
    }

    /** The *.mixins.json files at the root of the class-path entry that holds this mods.toml. */
    private static List<String> configsBeside(URL modsToml) throws IOException {
        URI root = URI.create(modsToml.toString().replace("META-INF/mods.toml", ""));
        FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
        try (Stream<Path> files = Files.list(jar != null ? jar.getPath("/") : Path.of(root))) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".mixins.json")).sorted().toList();
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
    }

    private static void register(Weaver weaver, ClassLoader loader, String configName) throws IOException {
        JsonObject config = read(loader, configName);
        String pkg = config.get("package").getAsString();
        JsonObject refmap = config.has("refmap") ? read(loader, config.get("refmap").getAsString()) : new JsonObject();
        JsonObject mappings = refmap.has("mappings") ? refmap.getAsJsonObject("mappings") : new JsonObject();
        List<String> mixins = new ArrayList<>();
        // Reads only the mixins and client lists and applies both everywhere; Mixin also reads a
        // server list and applies the client list only on the client, and settings such as plugin,
        // priority and required have no effect here.
        for (String list : List.of("mixins", "client")) {
            if (config.has(list)) {
                for (JsonElement e : config.getAsJsonArray(list)) {
                    mixins.add((pkg + "." + e.getAsString()).replace('.', '/'));
                }
            }
        }
        for (String mixin : mixins) {
            try (InputStream in = loader.getResourceAsStream(mixin + ".class")) {
                if (in == null) {
                    throw new IOException("mixin " + mixin + " named in " + configName + " is not on the class path");
                }
                JsonObject own = mappings.has(mixin) ? mappings.getAsJsonObject(mixin) : new JsonObject();
                weaver.add(in.readAllBytes(), name -> own.has(name) ? own.get(name).getAsString() : name);
            }
        }
    }

    private static JsonObject read(ClassLoader loader, String resource) throws IOException {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing mixin resource " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
