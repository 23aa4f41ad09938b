/*
 * Holds the skill-tree professions in memory, backed by one JSON file per profession under
 * bf_tree/professions inside the directory given to loadAll. loadAll must run first. It records
 * the directory that every later write and delete resolves against, seeds eight built-in
 * professions when that folder is empty, and parses each .json file into two shared structures: an
 * ordered profession map and, per profession, an index from node id to node. Creating a
 * profession, node edits and optimizeConnections change those structures, rewrite that
 * profession's file and broadcast it through ModNetwork. deleteProfession removes the file and
 * broadcasts the deletion, saveProfession only writes, and the two Local methods apply incoming
 * data to memory alone. Both maps hold the same node objects, so a change made through one is seen
 * through the other.
 */
package org.zalnevo.bft.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.network.ModNetwork;
import org.slf4j.Logger;

/**
 * Both maps and configDir are per instance and start empty, so nothing can be looked up until
 * loadAll or putProfessionLocal fills them. configDir stays null until loadAll runs, so any method
 * that writes or deletes a file throws NullPointerException when path resolution dereferences it.
 * Callers must therefore load on the same instance they later edit through. LOGGER and GSON are
 * static and shared by every instance.
 */
public class ConfigManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Maps profession id to its config. LinkedHashMap keeps insertion order, so getAllProfessions
     * lists professions in the order loadAll read their files, followed by ones created or
     * received later. Putting an id that is already present, such as a second file with the same
     * id, replaces the value but keeps the entry in its original position.
     */
    private final Map<String, ProfessionConfig> professions = new LinkedHashMap<>();
    /**
     * Per-profession index from node id to the same SkillNodeConfig objects stored in that
     * profession's node list; getNode, generateNodeId and addNode's source lookup use it. Every
     * profession in professions is expected to have an entry here: createProfession, loadFile and
     * putProfessionLocal add one together with the profession, and the node-editing methods call
     * get(professionId) on it without a null check. Because the objects are shared, editing a
     * node's connections through either structure changes both.
     */
    private final Map<String, Map<String, SkillNodeConfig>> nodesByProfession = new HashMap<>();
    /**
     * Root directory from the most recent loadAll. getProfessionsDir and getProfessionFile resolve
     * bf_tree/professions under it on every call, so writes land in whichever folder was loaded
     * last.
     */
    private Path configDir;

    /**
     * Reloads everything from disk and discards all in-memory state first. The steps run in a
     * fixed order: record the directory, clear both maps, make sure the folder exists, seed
     * defaults only when the folder has no entries at all, then parse every .json file. An
     * IOException before parsing returns early and leaves both maps empty. A failure on one file
     * is logged and the remaining files still load. Nothing is broadcast here.
     */
    public void loadAll(Path configDir) {
        // Stored before anything can fail, so later writes still target this directory even when
        // the method returns early below.
        this.configDir = configDir;
        // Clearing both maps means a profession whose file was removed since the previous load
        // disappears from memory, and any in-memory change that never reached disk is dropped.
        professions.clear();
        nodesByProfession.clear();
        // This is the same path that getProfessionsDir builds, computed directly from the
        // parameter.
        Path dir = configDir.resolve("bf_tree").resolve("professions");
        // createDirectories does nothing when the folder already exists and creates any missing
        // parents otherwise. If it fails, the method returns with empty maps and, unlike the later
        // steps, logs nothing.
        try { Files.createDirectories(dir); } catch (IOException e) { return; }

        // The first listing is opened in try-with-resources and closed before the second one
        // opens. A DirectoryStream hands out its iterator only once, so the emptiness test uses a
        // single iterator() call.
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
            // This listing counts every entry regardless of extension, so defaults are written
            // only into a completely empty folder. A folder holding just a readme.txt gets no
            // defaults, and because the second listing filters on *.json, it ends up with zero
            // professions. Removing every file, including non-JSON ones, makes the next loadAll
            // restore the eight built-ins.
            if (!s.iterator().hasNext()) writeDefaults(dir);
        } catch (IOException e) { return; }

        // The folder is listed again after writeDefaults so the files just written are included.
        // The glob matches on file name only. Iteration order is whatever the file system returns,
        // and that order becomes the order of professions in the LinkedHashMap.
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.json")) {
            // Each matching path is loaded independently. A directory whose name ends in .json
            // would also reach loadFile, fail when opened as a reader, and be absorbed by the
            // catch below.
            for (Path f : s) {
                // Catching Exception rather than only IOException also covers Gson syntax errors,
                // the NullPointerException from an empty file, and anything validate throws. One
                // malformed file is therefore skipped while the others still load. Such a file
                // leaves nothing behind in memory, because loadFile touches the maps only after
                // validate returns.
                try { loadFile(f); } catch (Exception e) { LOGGER.error("Failed: {}", f.getFileName(), e); }
            }
        } catch (IOException e) { LOGGER.error("Read dir failed", e); }

        // The node total sums the sizes of the id indexes, so a file that lists the same node id
        // twice counts it once here, even though its node list holds both entries.
        LOGGER.info("Loaded {} professions, {} nodes",
                professions.size(),
                nodesByProfession.values().stream().mapToInt(Map::size).sum());
    }

    /**
     * Resolved against configDir on every call, so it follows the latest loadAll. It throws
     * NullPointerException if loadAll never ran.
     */
    private Path getProfessionsDir() { return configDir.resolve("bf_tree").resolve("professions"); }
    /**
     * The file name is the profession id plus .json. Writes and deletes therefore line up with a
     * file only while its name matches the id inside it. A hand-made foo.json whose id is bar gets
     * saved to bar.json, and the next loadAll reads both files, with the one listed later winning
     * in the maps.
     */
    private Path getProfessionFile(String id) { return getProfessionsDir().resolve(id + ".json"); }

    // ======== Create ========

    public ProfessionConfig createProfession(String name) {
        // Derives an id from the display name. It lower-cases the name, turns every character that
        // is not a-z, 0-9, underscore or a Unicode letter into an underscore, then collapses runs
        // of underscores. "Fire Mage!" becomes "fire mage!", then "fire_mage_", and the collapse
        // leaves it unchanged. "A  B" becomes "a__b" and then "a_b". Because \p{L} keeps letters
        // from any script, a name written entirely in such letters passes through as is. A null
        // name throws NullPointerException before anything is stored.
        String id = name.toLowerCase().replaceAll("[^a-z0-9_\\p{L}]", "_").replaceAll("_+", "_");
        // Names with nothing usable fall back to custom. An empty name stays empty, and "!!!"
        // becomes "___" and then "_", which matches the all-underscore pattern.
        if (id.isEmpty() || id.matches("^_+$")) id = "custom";
        String baseId = id;
        int suffix = 1;
        // Appends _1, _2 and so on to the base id until the id is free. Creating a second "Fire
        // Mage!" tries fire_mage__1, which is the base fire_mage_ plus _1. Only the in-memory map
        // is checked, so a .json file with the same name that failed to load or was added after
        // loadAll would be overwritten by the write below.
        while (professions.containsKey(id)) {
            id = baseId + "_" + (suffix++);
        }
        ProfessionConfig prof = new ProfessionConfig();
        // Only id and name are set. The node list is whatever the no-argument constructor
        // provides, and addNode later relies on getNodes() returning a list it can append to. The
        // stored name is the caller's original text, not the derived id.
        prof.setId(id);
        prof.setName(name);
        professions.put(id, prof);
        // The profession and its empty node index are added together. Without the index entry, a
        // later addNode would fail at nodesByProfession.get(id).put(...).
        nodesByProfession.put(id, new HashMap<>());
        // The order matters: memory first, then the file, then the broadcast. A failed write is
        // only logged inside writeProfessionToDisk, so the broadcast and the returned profession
        // still go ahead with nothing on disk.
        writeProfessionToDisk(prof);
        ModNetwork.broadcastConfig(id, prof);
        LOGGER.info("Created profession: {}", id);
        // Returns the stored instance itself. Later changes a caller makes to it are visible
        // through getProfession but reach disk only when some write method runs.
        return prof;
    }

    // ======== Node CRUD ========

    public void addNode(String professionId, SkillNodeConfig node, String sourceNodeId) {
        ProfessionConfig prof = professions.get(professionId);
        // An unknown profession id is ignored silently: no node is added, nothing is written or
        // broadcast, and the caller gets no signal.
        if (prof == null) return;
        // Auto-generate ID if missing
        if (node.getId() == null || node.getId().isEmpty()) {
            // Only null or empty ids are replaced; a caller-supplied id is used exactly as given.
            // The generated form is n followed by one more than the highest numeric suffix already
            // in the index, as traced in generateNodeId.
            node.setId(generateNodeId(professionId));
        }
        prof.getNodes().add(node);
        // The node goes into the profession's list, which is what gets serialized and broadcast,
        // and into the id index, which getNode and generateNodeId read. If the id is already
        // indexed, the list gains a second entry with that id and the index now points at the new
        // object.
        nodesByProfession.get(professionId).put(node.getId(), node);
        // Wire source node connection to the new node
        if (sourceNodeId != null && !sourceNodeId.isEmpty()) {
            // The edge is directed: only the source's connections gain the new id, while the new
            // node keeps whatever connections the caller sent. A source id that matches nothing
            // leaves the new node unconnected, but it is still added, saved and broadcast.
            SkillNodeConfig source = getNode(professionId, sourceNodeId);
            if (source != null) {
                // The link is stored as an id string, not an object reference. deleteNode later
                // finds and removes it by that same string.
                source.getConnections().add(node.getId());
                LOGGER.info("Wired connection: {} -> {}", sourceNodeId, node.getId());
            }
        }
        // The file is written and the profession broadcast once, after both the insert and the
        // wiring, so both include the new connection.
        writeProfessionToDisk(prof);
        ModNetwork.broadcastConfig(professionId, prof);
        LOGGER.info("Added node {} to {}", node.getId(), professionId);
    }

    /**
     * Replaces the node with the given id by the caller's object at the same list position, so the
     * list order, and with it the serialized order, is unchanged. The scan stops at the first
     * match and returns. When no node matches, the method ends without writing or broadcasting.
     * The caller's object is stored directly, not copied, so it becomes the live node.
     */
    public void updateNode(String professionId, String nodeId, SkillNodeConfig updated) {
        ProfessionConfig prof = professions.get(professionId);
        if (prof == null) return;
        List<SkillNodeConfig> nodes = prof.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            // Ids are compared with equals on each stored node's id, so matching is exact and
            // case-sensitive.
            if (nodes.get(i).getId().equals(nodeId)) {
                // Forces the id back to the one being replaced, so an id in the edit payload
                // cannot rename the node. A rename would leave other nodes' connections pointing
                // at an id that no longer exists.
                updated.setId(nodeId);
                // The whole node object is swapped, not merged, except for its connections: the
                // edit payload carries none, so the stored links to its children are kept.
                updated.getConnections().addAll(nodes.get(i).getConnections());
                // Swaps the list slot, then overwrites the index entry under the same key, so list
                // and index keep pointing at one object. The old object is no longer referenced by
                // either structure.
                nodes.set(i, updated);
                nodesByProfession.get(professionId).put(nodeId, updated);
                // Only this profession's file is rewritten, and the broadcast carries the whole
                // profession rather than the single node.
                writeProfessionToDisk(prof);
                ModNetwork.broadcastConfig(professionId, prof);
                LOGGER.info("Updated node {} in {}", nodeId, professionId);
                return;
            }
        }
    }

    /**
     * Removes the node and every edge that points to it, then saves and broadcasts. Unlike
     * updateNode, it writes and broadcasts even when no node has that id, so a stale id still
     * rewrites the file with identical content. removeIf drops every list entry with a matching
     * id, which covers the case where addNode left two entries under one id.
     */
    public void deleteNode(String professionId, String nodeId) {
        ProfessionConfig prof = professions.get(professionId);
        if (prof == null) return;
        prof.getNodes().removeIf(n -> n.getId().equals(nodeId));
        // With the index entry gone, getNode and addNode's source lookup stop finding the node,
        // and generateNodeId no longer counts its number.
        nodesByProfession.get(professionId).remove(nodeId);
        // Remove connections pointing at deleted node
        for (SkillNodeConfig n : prof.getNodes()) {
            // Uses remove(Object) with the id string, so the entry is matched by equals, not by
            // position.
            n.getConnections().remove(nodeId);
        }
        writeProfessionToDisk(prof);
        ModNetwork.broadcastConfig(professionId, prof);
        LOGGER.info("Deleted node {} from {}", nodeId, professionId);
    }

    /**
     * Writes the in-memory profession as it stands, without broadcasting. This suits callers that
     * changed a config object directly, for example one obtained through getProfession or getNode.
     * An unknown id does nothing.
     */
    public void saveProfession(String professionId) {
        ProfessionConfig prof = professions.get(professionId);
        if (prof != null) writeProfessionToDisk(prof);
    }

    /**
     * Nearest-neighbor auto-link: for each node, connect to the closest node
     * to its left (lower X). Builds a left-to-right directed graph.
     */
    public void optimizeConnections(String professionId) {
        ProfessionConfig prof = professions.get(professionId);
        // An unknown profession id is ignored and nothing is written.
        if (prof == null) return;
        // Works on the live list, so every change below lands on the stored node objects that the
        // id index shares.
        List<SkillNodeConfig> nodes = prof.getNodes();

        // Clear all connections
        for (SkillNodeConfig n : nodes) {
            // All existing edges are dropped first, including hand-made ones and the links
            // updateNode carried over. Afterwards each node has at most one parent, and the graph
            // becomes a forest whose roots are the nodes with no node further left.
            n.getConnections().clear();
        }

        // For each node, find nearest left neighbor
        for (SkillNodeConfig node : nodes) {
            SkillNodeConfig bestParent = null;
            // bestDist starts at Double.MAX_VALUE, so the first eligible candidate always wins the
            // first comparison. If no candidate is eligible, bestParent stays null.
            double bestDist = Double.MAX_VALUE;
            for (SkillNodeConfig candidate : nodes) {
                if (candidate == node) continue;
                // Only nodes strictly to the left qualify. Nodes sharing an x therefore never link
                // to each other, and since every edge points to a larger x, no cycle can form. In
                // the mage defaults the only node left of x 1 is ma_root at x 0, so ma_cm1,
                // ma_ms1, ma_nat1, ma_ender1 and ma_eld1 would all hang directly off ma_root.
                if (candidate.getX() >= node.getX()) continue;
                // Distance is the Manhattan distance on the grid. Take pu_a2 at (4,4) in the
                // puppeteer defaults: pu_root at (0,4) scores 4, pu_h1 at (2,2) scores 4, pu_s1 at
                // (2,5) scores 3, and pu_a1 at (2,4) scores 2. pu_ex1, pu_x1_1, pu_x2_1 and
                // pu_x3_1 also sit at (2,4) and score 2.
                double dist = Math.abs(candidate.getX() - node.getX()) +
                              Math.abs(candidate.getY() - node.getY());
                // The strict less-than keeps the first candidate in list order on a tie. In the
                // example above, pu_a1 comes before the other nodes at (2,4) and so becomes the
                // parent of pu_a2. Reordering the node list can therefore change the result.
                if (dist < bestDist) {
                    bestDist = dist;
                    bestParent = candidate;
                }
            }
            // A node with no eligible candidate, such as a leftmost one, gets no parent. Its own
            // list may still gain children as later iterations pick it.
            if (bestParent != null) {
                // Edges are stored on the parent, in the same direction addNode uses. Each node is
                // compared against every other node, so the work grows with the square of the node
                // count.
                bestParent.getConnections().add(node.getId());
            }
        }

        // The file is written and the profession broadcast once, after the whole rebuild rather
        // than per edge.
        writeProfessionToDisk(prof);
        ModNetwork.broadcastConfig(professionId, prof);
        LOGGER.info("Optimized connections for {}", professionId);
    }

    // ======== Network sync ========

    public void putProfessionLocal(ProfessionConfig incoming) {
        // Applies a profession received from elsewhere to memory only. No file is written and
        // nothing is broadcast, so applying an update cannot send it back out. When the id is
        // already known, the existing object is kept and only its node-list contents are replaced;
        // its other fields, such as the name, stay as they were. Code already holding that object
        // from getProfession sees the new nodes without fetching it again.
        ProfessionConfig existing = professions.get(incoming.getId());
        if (existing != null) {
            // clear followed by addAll needs the existing list to be mutable. The incoming node
            // objects themselves are adopted, not copied.
            existing.getNodes().clear();
            existing.getNodes().addAll(incoming.getNodes());
        } else {
            // An unseen id is stored as the incoming object itself and goes to the end of the
            // iteration order.
            professions.put(incoming.getId(), incoming);
        }
        Map<String, SkillNodeConfig> m = new HashMap<>();
        // The index is rebuilt from scratch rather than patched, so nodes absent from the incoming
        // copy also disappear from getNode. It is built from whichever object now sits in
        // professions, so list and index share the same node instances. If the list repeats an id,
        // the later node wins in the index.
        for (SkillNodeConfig n : (existing != null ? existing : incoming).getNodes()) {
            m.put(n.getId(), n);
        }
        nodesByProfession.put(incoming.getId(), m);
    }

    /**
     * The receiving-side counterpart of deleteProfession: it drops the profession and its index
     * from memory but leaves any file in place and sends nothing. An unknown id changes nothing.
     */
    public void deleteProfessionLocal(String professionId) {
        professions.remove(professionId);
        nodesByProfession.remove(professionId);
    }

    /**
     * Removes the profession from memory first, then deletes its id.json file, then broadcasts the
     * deletion. deleteIfExists returns normally when the file is already gone. A failed delete is
     * only logged, so the broadcast still goes out while the file remains and brings the
     * profession back on the next loadAll.
     */
    public void deleteProfession(String professionId) {
        professions.remove(professionId);
        nodesByProfession.remove(professionId);
        try {
            // The file is located by id, so a profession loaded from a file whose name differs
            // from its id leaves that file untouched.
            Files.deleteIfExists(getProfessionFile(professionId));
        } catch (IOException e) {
            LOGGER.error("Failed to delete file: {}", professionId, e);
        }
        ModNetwork.broadcastConfigDelete(professionId);
        LOGGER.info("Deleted profession: {}", professionId);
    }

    // ======== File I/O ========

    private void writeProfessionToDisk(ProfessionConfig prof) {
        Path dir = getProfessionsDir();
        // Recreates the folder on each write in case it was removed after loadAll. If that fails,
        // the write is skipped and only logged, leaving the in-memory change unsaved while the
        // caller still broadcasts it.
        try { Files.createDirectories(dir); } catch (IOException e) { LOGGER.error("Failed to create dir", e); return; }
        Path file = dir.resolve(prof.getId() + ".json");
        // newBufferedWriter with no options creates the file or truncates an existing one, and it
        // encodes in UTF-8, so non-ASCII names are stored as written. The whole file is replaced
        // on every save.
        try (Writer w = Files.newBufferedWriter(file)) {
            // Serializes the whole ProfessionConfig through GSON. The saved layout is Gson's
            // pretty-printed form, even for files that started as the hand-formatted defaults.
            GSON.toJson(prof, w);
        } catch (IOException e) {
            // Errors are logged with the path and swallowed. Callers have no return value or
            // exception to check.
            LOGGER.error("Failed to write {}", file, e);
        }
    }

    private String generateNodeId(String professionId) {
        Map<String, SkillNodeConfig> map = nodesByProfession.get(professionId);
        // Returns n1 when the profession has no index. addNode calls this only after confirming
        // the profession exists, and the index is added together with every profession.
        if (map == null) return "n1";
        // max starts at 0, so a tree without n-numbered ids gets n1. Gaps are not refilled:
        // deleting n3 from n1 to n5 still yields n6. Deleting n5 instead makes the next id n5
        // again, since the index no longer holds it.
        int max = 0;
        for (String key : map.keySet()) {
            if (key.startsWith("n") && key.length() > 1) {
                // Takes the highest integer after a leading n. With ids n1, n7, nx and pu_root, nx
                // fails to parse and is skipped, and pu_root does not start with n, so max is 7
                // and the result is n8. Integer.parseInt also accepts a sign, so n-3 counts as -3
                // and n+12 as 12. A suffix too large for an int throws NumberFormatException and
                // is skipped. The built-in ids use two-letter prefixes, none starting with n.
                try { max = Math.max(max, Integer.parseInt(key.substring(1))); } catch (NumberFormatException ignored) {}
            }
        }
        // max + 1 is int arithmetic. If some id were n2147483647, the sum would wrap to
        // Integer.MIN_VALUE and the result would be n-2147483648.
        return "n" + (max + 1);
    }

    private void loadFile(Path f) throws IOException {
        // try-with-resources closes the reader whether parsing succeeds or throws.
        // newBufferedReader decodes UTF-8, the same encoding writeProfessionToDisk and write use.
        try (Reader r = Files.newBufferedReader(f)) {
            // Gson returns null for an empty file, so c.validate() then throws
            // NullPointerException, which loadAll catches and logs.
            ProfessionConfig c = GSON.fromJson(r, ProfessionConfig.class);
            // validate runs before either map is touched, so if it throws, this config leaves no
            // trace in memory.
            c.validate();
            // A second file with an id that is already loaded replaces the earlier profession and
            // its index. Which one wins depends on the directory listing order.
            professions.put(c.getId(), c);
            Map<String, SkillNodeConfig> m = new HashMap<>();
            // Maps each node id to the list's own object. If one file repeats a node id, the later
            // node wins in the index while the list keeps both.
            for (SkillNodeConfig n : c.getNodes()) m.put(n.getId(), n);
            nodesByProfession.put(c.getId(), m);
        }
    }

    // ======== Defaults ========

    private void writeDefaults(Path dir) {
        // Writes the eight built-in trees as raw text, not through GSON, so their layout on disk
        // is the text block's until an edit rewrites the file through writeProfessionToDisk. Each
        // file name equals the id inside its JSON, which keeps getProfessionFile pointing at the
        // same file for later saves and deletes. loadAll calls this only when the folder is empty,
        // so these writes never replace existing files.
        write(dir, "puppeteer.json", puppeteer());
        write(dir, "puppet_mage.json", puppetMage());
        write(dir, "battle_mage.json", battleMage());
        write(dir, "gunslinger.json", gunslinger());
        write(dir, "gun_mage.json", gunMage());
        write(dir, "mage.json", mage());
        write(dir, "penitent.json", penitent());
        write(dir, "warrior.json", warrior());
        // The count in the message is a fixed number and is logged even when some writes failed;
        // write logs each failure separately.
        LOGGER.info("Created 8 default profession configs");
    }

    private void write(Path dir, String name, String json) {
        // Writes one string to one file in UTF-8, creating or truncating it. An IOException is
        // logged with the file name, and the remaining defaults are still attempted.
        try (Writer w = Files.newBufferedWriter(dir.resolve(name))) { w.write(json); }
        catch (IOException e) { LOGGER.error("Write {}", name, e); }
    }

    /**
     * Built-in puppeteer tree. Once written to disk, loadFile parses it like any user file.
     */
    private static String puppeteer() {
// Each trailing backslash inside the text block escapes the line break, so the opening bracket and
// all node objects form one line of the resulting string, which the JSON parser accepts. Every
// node object has the same fields: id, empty description, grid x and y, type attribute, an icon
// item id, connections naming child ids, cost, and attribute_config with attribute_id, value and
// operation. pu_root sits at x 0, y 4 and lists ten children.
return """
{
  "id": "puppeteer",
  "name": "傀儡师",
  "nodes": [\
    {"id":"pu_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:totem_of_undying","connections":["pu_h1","pu_a1","pu_t1","pu_k1","pu_r1","pu_s1","pu_ex1","pu_x1_1","pu_x2_1","pu_x3_1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"pu_h1","description":"","x":2,"y":2,"type":"attribute","icon":"minecraft:apple","connections":["pu_h2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"pu_h2","description":"","x":4,"y":2,"type":"attribute","icon":"minecraft:golden_apple","connections":["pu_h3","pu_he1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":4.0,"operation":"addition"}},\
    {"id":"pu_h3","description":"","x":6,"y":2,"type":"attribute","icon":"minecraft:golden_carrot","connections":["pu_h4","pu_h5"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":6.0,"operation":"addition"}},\
    {"id":"pu_h4","description":"","x":8,"y":1,"type":"attribute","icon":"minecraft:enchanted_golden_apple","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":10.0,"operation":"addition"}},\
    {"id":"pu_h5","description":"","x":8,"y":3,"type":"attribute","icon":"minecraft:glistering_melon_slice","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":8.0,"operation":"addition"}},\
    {"id":"pu_he1","description":"","x":6,"y":0,"type":"attribute","icon":"minecraft:potion","connections":["pu_he2"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:healing_received","value":0.1,"operation":"multiply_base"}},\
    {"id":"pu_he2","description":"","x":8,"y":0,"type":"attribute","icon":"minecraft:glowstone_dust","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:healing_received","value":0.2,"operation":"multiply_base"}},\
    {"id":"pu_a1","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:iron_chestplate","connections":["pu_a2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":2.0,"operation":"addition"}},\
    {"id":"pu_a2","description":"","x":4,"y":4,"type":"attribute","icon":"minecraft:diamond_chestplate","connections":["pu_a3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":4.0,"operation":"addition"}},\
    {"id":"pu_a3","description":"","x":6,"y":4,"type":"attribute","icon":"minecraft:netherite_chestplate","connections":["pu_a4","pu_at1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":6.0,"operation":"addition"}},\
    {"id":"pu_a4","description":"","x":8,"y":4,"type":"attribute","icon":"minecraft:netherite_ingot","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":8.0,"operation":"addition"}},\
    {"id":"pu_at1","description":"","x":6,"y":6,"type":"attribute","icon":"minecraft:diamond","connections":["pu_at2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor_toughness","value":2.0,"operation":"addition"}},\
    {"id":"pu_at2","description":"","x":8,"y":6,"type":"attribute","icon":"minecraft:netherite_scrap","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor_toughness","value":4.0,"operation":"addition"}},\
    {"id":"pu_t1","description":"","x":2,"y":6,"type":"attribute","icon":"minecraft:shield","connections":["pu_t2","pu_sa1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.1,"operation":"addition"}},\
    {"id":"pu_t2","description":"","x":4,"y":6,"type":"attribute","icon":"minecraft:obsidian","connections":["pu_t3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.2,"operation":"addition"}},\
    {"id":"pu_t3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:crying_obsidian","connections":["pu_t4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.3,"operation":"addition"}},\
    {"id":"pu_t4","description":"","x":8,"y":5,"type":"attribute","icon":"minecraft:ancient_debris","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.4,"operation":"addition"}},\
    {"id":"pu_sa1","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:leather_chestplate","connections":["pu_sa2"],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":1.0,"operation":"addition"}},\
    {"id":"pu_sa2","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:chainmail_chestplate","connections":["pu_sa3"],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":2.0,"operation":"addition"}},\
    {"id":"pu_sa3","description":"","x":8,"y":8,"type":"attribute","icon":"minecraft:iron_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":3.0,"operation":"addition"}},\
    {"id":"pu_k1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:phantom_membrane","connections":["pu_k2"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:prot_pierce","value":0.05,"operation":"multiply_base"}},\
    {"id":"pu_k2","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:echo_shard","connections":["pu_k3"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:prot_pierce","value":0.1,"operation":"multiply_base"}},\
    {"id":"pu_k3","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:sculk_catalyst","connections":["pu_k4"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:prot_shred","value":0.1,"operation":"multiply_base"}},\
    {"id":"pu_k4","description":"","x":8,"y":7,"type":"attribute","icon":"minecraft:ward_armor_trim_smithing_template","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:prot_shred","value":0.2,"operation":"multiply_base"}},\
    {"id":"pu_r1","description":"","x":2,"y":0,"type":"attribute","icon":"minecraft:redstone","connections":["pu_r2","pu_ls1"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.02,"operation":"addition"}},\
    {"id":"pu_r2","description":"","x":4,"y":0,"type":"attribute","icon":"minecraft:glowstone_dust","connections":["pu_ls2","pu_ov1"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.04,"operation":"addition"}},\
    {"id":"pu_ls1","description":"","x":4,"y":1,"type":"attribute","icon":"minecraft:wither_rose","connections":["pu_ls3"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.02,"operation":"addition"}},\
    {"id":"pu_ls2","description":"","x":6,"y":1,"type":"attribute","icon":"minecraft:nether_wart","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.05,"operation":"addition"}},\
    {"id":"pu_ls3","description":"","x":8,"y":2,"type":"attribute","icon":"minecraft:enchanted_book","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.08,"operation":"addition"}},\
    {"id":"pu_ov1","description":"","x":6,"y":3,"type":"attribute","icon":"minecraft:golden_carrot","connections":["pu_ov2"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:overheal","value":0.1,"operation":"multiply_base"}},\
    {"id":"pu_ov2","description":"","x":8,"y":3,"type":"attribute","icon":"minecraft:enchanted_golden_apple","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:overheal","value":0.2,"operation":"multiply_base"}},\
    {"id":"pu_s1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:sugar","connections":["pu_s2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.01,"operation":"addition"}},\
    {"id":"pu_s2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:feather","connections":["pu_s3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.02,"operation":"addition"}},\
    {"id":"pu_s3","description":"","x":7,"y":5,"type":"attribute","icon":"minecraft:elytra","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.03,"operation":"addition"}},\
    {"id":"pu_ex1","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":3.0,"operation":"addition"}},\
    {"id":"pu_x1_1","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":["pu_x1_2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"pu_x1_2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":["pu_x1_3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":3.0,"operation":"addition"}},\
    {"id":"pu_x1_3","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":4.0,"operation":"addition"}},\
    {"id":"pu_x2_1","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"pu_x3_1","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}}\
  ]
}
""";
    }

    /**
     * Built-in puppet_mage tree. The method is static and returns the same literal on every call.
     */
    private static String puppetMage() {
// The closing delimiter sits in column zero, so no incidental indentation is stripped and the
// two-space JSON indents survive. pm_root at (0,4) lists six children. Values with operation
// multiply_base are fractions such as 0.05, while the addition values here range from 2.0 to
// 100.0. This class passes both kinds through unchanged as data.
return """
{
  "id": "puppet_mage",
  "name": "傀儡法师",
  "nodes": [\
    {"id":"pm_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:enchanted_book","connections":["pm_h1","pm_a1","pm_sp1","pm_m1","pm_sr1","pm_ex4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"pm_h1","description":"","x":2,"y":1,"type":"attribute","icon":"minecraft:apple","connections":["pm_h2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"pm_h2","description":"","x":4,"y":1,"type":"attribute","icon":"minecraft:golden_apple","connections":["pm_h3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":4.0,"operation":"addition"}},\
    {"id":"pm_h3","description":"","x":6,"y":1,"type":"attribute","icon":"minecraft:enchanted_golden_apple","connections":["pm_h4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":6.0,"operation":"addition"}},\
    {"id":"pm_h4","description":"","x":8,"y":1,"type":"attribute","icon":"minecraft:totem_of_undying","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":10.0,"operation":"addition"}},\
    {"id":"pm_a1","description":"","x":2,"y":3,"type":"attribute","icon":"minecraft:iron_chestplate","connections":["pm_a2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":2.0,"operation":"addition"}},\
    {"id":"pm_a2","description":"","x":4,"y":3,"type":"attribute","icon":"minecraft:diamond_chestplate","connections":["pm_a3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":4.0,"operation":"addition"}},\
    {"id":"pm_a3","description":"","x":6,"y":3,"type":"attribute","icon":"minecraft:netherite_chestplate","connections":["pm_a4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":6.0,"operation":"addition"}},\
    {"id":"pm_a4","description":"","x":8,"y":3,"type":"attribute","icon":"minecraft:netherite_ingot","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor_toughness","value":4.0,"operation":"addition"}},\
    {"id":"pm_sp1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:blaze_powder","connections":["pm_sp2","pm_fire1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"pm_sp2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:ender_eye","connections":["pm_sp3","pm_ice1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_sp3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.15,"operation":"multiply_base"}},\
    {"id":"pm_fire1","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:fire_charge","connections":["pm_fire2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.2,"operation":"multiply_base"}},\
    {"id":"pm_fire2","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:blaze_rod","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.4,"operation":"multiply_base"}},\
    {"id":"pm_ice1","description":"","x":6,"y":4,"type":"attribute","icon":"minecraft:packed_ice","connections":["pm_ice2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ice_spell_power","value":0.2,"operation":"multiply_base"}},\
    {"id":"pm_ice2","description":"","x":8,"y":4,"type":"attribute","icon":"minecraft:blue_ice","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ice_spell_power","value":0.4,"operation":"multiply_base"}},\
    {"id":"pm_m1","description":"","x":2,"y":7,"type":"attribute","icon":"minecraft:lapis_lazuli","connections":["pm_m2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":25.0,"operation":"addition"}},\
    {"id":"pm_m2","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:amethyst_shard","connections":["pm_m3","pm_mr1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":50.0,"operation":"addition"}},\
    {"id":"pm_m3","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:diamond","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":100.0,"operation":"addition"}},\
    {"id":"pm_mr1","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:glowstone","connections":["pm_mr2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_mr2","description":"","x":7,"y":6,"type":"attribute","icon":"minecraft:sea_lantern","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.2,"operation":"multiply_base"}},\
    {"id":"pm_sr1","description":"","x":2,"y":0,"type":"attribute","icon":"minecraft:shield","connections":["pm_sr2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.05,"operation":"multiply_base"}},\
    {"id":"pm_sr2","description":"","x":4,"y":0,"type":"attribute","icon":"minecraft:enchanted_book","connections":["pm_sr3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_sr3","description":"","x":6,"y":0,"type":"attribute","icon":"minecraft:netherite_scrap","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.15,"operation":"multiply_base"}},\
    {"id":"pm_cd1","description":"","x":3,"y":6,"type":"attribute","icon":"minecraft:clock","connections":["pm_cd2","pm_ex1","pm_x1_1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_cd2","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:observer","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.2,"operation":"multiply_base"}},\
    {"id":"pm_ct1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:light_weighted_pressure_plate","connections":["pm_ct2","pm_ex3","pm_x3_1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_ct2","description":"","x":4,"y":6,"type":"attribute","icon":"minecraft:heavy_weighted_pressure_plate","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.2,"operation":"multiply_base"}},\
    {"id":"pm_ms1","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:leather_boots","connections":["pm_ms2","pm_ex2","pm_x2_1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_ms2","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:golden_boots","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.2,"operation":"multiply_base"}},\
    {"id":"pm_ex1","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.125,"operation":"multiply_base"}},\
    {"id":"pm_ex2","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.125,"operation":"multiply_base"}},\
    {"id":"pm_ex3","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.125,"operation":"multiply_base"}},\
    {"id":"pm_ex4","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.062,"operation":"multiply_base"}},\
    {"id":"pm_x1_1","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":["pm_x1_2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_x1_2","description":"","x":7,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":["pm_x1_3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.11,"operation":"multiply_base"}},\
    {"id":"pm_x1_3","description":"","x":9,"y":9,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.12,"operation":"multiply_base"}},\
    {"id":"pm_x2_1","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":["pm_x2_2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.1,"operation":"multiply_base"}},\
    {"id":"pm_x2_2","description":"","x":7,"y":9,"type":"attribute","icon":"minecraft:nether_star","connections":["pm_x2_3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.11,"operation":"multiply_base"}},\
    {"id":"pm_x2_3","description":"","x":9,"y":11,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.12,"operation":"multiply_base"}},\
    {"id":"pm_x3_1","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.1,"operation":"multiply_base"}}\
  ]
}
""";
    }

    /**
     * Built-in battle_mage tree, written to battle_mage.json to match its id.
     */
    private static String battleMage() {
// bm_root at (0,4) lists six children. Attribute ids come from several namespaces, including
// minecraft, irons_spellbooks and epicfight. Nothing in this class checks them; they are stored
// and written back as text.
return """
{
  "id": "battle_mage",
  "name": "战斗法师",
  "nodes": [\
    {"id":"bm_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:netherite_sword","connections":["bm_h1","bm_ad1","bm_as1","bm_sp1","bm_m1","bm_ex5"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":1.0,"operation":"addition"}},\
    {"id":"bm_h1","description":"","x":2,"y":1,"type":"attribute","icon":"minecraft:apple","connections":["bm_h2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"bm_h2","description":"","x":4,"y":1,"type":"attribute","icon":"minecraft:golden_apple","connections":["bm_h3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":4.0,"operation":"addition"}},\
    {"id":"bm_h3","description":"","x":7,"y":1,"type":"attribute","icon":"minecraft:enchanted_golden_apple","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":6.0,"operation":"addition"}},\
    {"id":"bm_ad1","description":"","x":2,"y":3,"type":"attribute","icon":"minecraft:stone_sword","connections":["bm_ad2","bm_a1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":2.0,"operation":"addition"}},\
    {"id":"bm_ad2","description":"","x":4,"y":3,"type":"attribute","icon":"minecraft:iron_sword","connections":["bm_ad3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":4.0,"operation":"addition"}},\
    {"id":"bm_ad3","description":"","x":6,"y":3,"type":"attribute","icon":"minecraft:diamond_sword","connections":["bm_ad4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":6.0,"operation":"addition"}},\
    {"id":"bm_ad4","description":"","x":8,"y":3,"type":"attribute","icon":"minecraft:netherite_sword","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":8.0,"operation":"addition"}},\
    {"id":"bm_a1","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:iron_chestplate","connections":["bm_a2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":2.0,"operation":"addition"}},\
    {"id":"bm_a2","description":"","x":5,"y":5,"type":"attribute","icon":"minecraft:diamond_chestplate","connections":["bm_a3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":4.0,"operation":"addition"}},\
    {"id":"bm_a3","description":"","x":7,"y":5,"type":"attribute","icon":"minecraft:netherite_chestplate","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":6.0,"operation":"addition"}},\
    {"id":"bm_as1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:golden_sword","connections":["bm_as2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.05,"operation":"multiply_base"}},\
    {"id":"bm_as2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:golden_pickaxe","connections":["bm_as3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"bm_as3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:golden_axe","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.15,"operation":"multiply_base"}},\
    {"id":"bm_sp1","description":"","x":2,"y":7,"type":"attribute","icon":"minecraft:enchanted_book","connections":["bm_sp2","bm_fire1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"bm_sp2","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:blaze_powder","connections":["bm_sp3","bm_lt1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.1,"operation":"multiply_base"}},\
    {"id":"bm_sp3","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.15,"operation":"multiply_base"}},\
    {"id":"bm_fire1","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:fire_charge","connections":["bm_fire2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"bm_fire2","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:blaze_rod","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"bm_lt1","description":"","x":5,"y":9,"type":"attribute","icon":"minecraft:lightning_rod","connections":["bm_lt2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:lightning_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"bm_lt2","description":"","x":7,"y":9,"type":"attribute","icon":"minecraft:copper_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:lightning_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"bm_m1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:lapis_lazuli","connections":["bm_m2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":25.0,"operation":"addition"}},\
    {"id":"bm_m2","description":"","x":4,"y":9,"type":"attribute","icon":"minecraft:amethyst_shard","connections":["bm_m3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":50.0,"operation":"addition"}},\
    {"id":"bm_m3","description":"","x":6,"y":9,"type":"attribute","icon":"minecraft:diamond","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":75.0,"operation":"addition"}},\
    {"id":"bm_mr1","description":"","x":3,"y":9,"type":"attribute","icon":"minecraft:glowstone_dust","connections":["bm_mr2","bm_ex1","bm_x1_1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"bm_mr2","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:sea_lantern","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.2,"operation":"multiply_base"}},\
    {"id":"bm_st1","description":"","x":1,"y":6,"type":"attribute","icon":"minecraft:rabbit_foot","connections":["bm_st2","bm_ex3"],"cost":5,"attribute_config":{"attribute_id":"epicfight:staminar","value":5.0,"operation":"addition"}},\
    {"id":"bm_st2","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:phantom_membrane","connections":["bm_st3"],"cost":5,"attribute_config":{"attribute_id":"epicfight:staminar","value":10.0,"operation":"addition"}},\
    {"id":"bm_st3","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:nautilus_shell","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:stamina_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"bm_cd1","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:clock","connections":["bm_cd2","bm_ex2","bm_x2_1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"bm_cd2","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:observer","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.15,"operation":"multiply_base"}},\
    {"id":"bm_ak1","description":"","x":1,"y":2,"type":"attribute","icon":"minecraft:piston","connections":["bm_ak2","bm_ex4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_knockback","value":0.5,"operation":"addition"}},\
    {"id":"bm_ak2","description":"","x":3,"y":2,"type":"attribute","icon":"minecraft:sticky_piston","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_knockback","value":1.0,"operation":"addition"}},\
    {"id":"bm_ex1","description":"","x":5,"y":9,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.125,"operation":"multiply_base"}},\
    {"id":"bm_ex2","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.125,"operation":"multiply_base"}},\
    {"id":"bm_ex3","description":"","x":3,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:staminar","value":6.0,"operation":"addition"}},\
    {"id":"bm_ex4","description":"","x":3,"y":2,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_knockback","value":1.5,"operation":"addition"}},\
    {"id":"bm_ex5","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":2.0,"operation":"addition"}},\
    {"id":"bm_x1_1","description":"","x":5,"y":9,"type":"attribute","icon":"minecraft:nether_star","connections":["bm_x1_2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"bm_x1_2","description":"","x":7,"y":10,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.11,"operation":"multiply_base"}},\
    {"id":"bm_x2_1","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}}\
  ]
}
""";
    }

    /**
     * Built-in gunslinger tree, written to gunslinger.json to match its id.
     */
    private static String gunslinger() {
// gs_root at (0,4) lists seven children. Values may be negative, as in the gs_hr and gs_vr nodes,
// and they pass through loading and saving unchanged. The order of the node objects here becomes
// the list order that optimizeConnections uses for tie-breaking and that updateNode preserves.
return """
{
  "id": "gunslinger",
  "name": "枪手",
  "nodes": [\
    {"id":"gs_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:crossbow","connections":["gs_bd1","gs_hs1","gs_rs1","gs_rpm1","gs_ac1","gs_ap1","gs_ex4"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":0.5,"operation":"addition"}},\
    {"id":"gs_bd1","description":"","x":2,"y":1,"type":"attribute","icon":"minecraft:arrow","connections":["gs_bd2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":1.0,"operation":"addition"}},\
    {"id":"gs_bd2","description":"","x":4,"y":1,"type":"attribute","icon":"minecraft:spectral_arrow","connections":["gs_bd3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":1.5,"operation":"addition"}},\
    {"id":"gs_bd3","description":"","x":6,"y":1,"type":"attribute","icon":"minecraft:tipped_arrow","connections":["gs_bd4"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":2.0,"operation":"addition"}},\
    {"id":"gs_bd4","description":"","x":8,"y":1,"type":"attribute","icon":"minecraft:dragon_breath","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":3.0,"operation":"addition"}},\
    {"id":"gs_hs1","description":"","x":2,"y":3,"type":"attribute","icon":"minecraft:wither_skeleton_skull","connections":["gs_hs2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_hs2","description":"","x":4,"y":3,"type":"attribute","icon":"minecraft:skeleton_skull","connections":["gs_hs3","gs_crit1"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.2,"operation":"multiply_base"}},\
    {"id":"gs_hs3","description":"","x":6,"y":3,"type":"attribute","icon":"minecraft:zombie_head","connections":["gs_hs4"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.3,"operation":"multiply_base"}},\
    {"id":"gs_hs4","description":"","x":8,"y":3,"type":"attribute","icon":"minecraft:dragon_head","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.4,"operation":"multiply_base"}},\
    {"id":"gs_crit1","description":"","x":5,"y":5,"type":"attribute","icon":"minecraft:blaze_rod","connections":["gs_crit2"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:crit_chance","value":0.05,"operation":"addition"}},\
    {"id":"gs_crit2","description":"","x":7,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:crit_damage","value":0.2,"operation":"multiply_base"}},\
    {"id":"gs_rs1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:clock","connections":["gs_rs2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_rs2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:observer","connections":["gs_rs3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.2,"operation":"multiply_base"}},\
    {"id":"gs_rs3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:comparator","connections":["gs_rs4"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.3,"operation":"multiply_base"}},\
    {"id":"gs_rs4","description":"","x":8,"y":5,"type":"attribute","icon":"minecraft:repeater","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.4,"operation":"multiply_base"}},\
    {"id":"gs_rpm1","description":"","x":2,"y":7,"type":"attribute","icon":"minecraft:fire_charge","connections":["gs_rpm2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_rpm2","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:flint_and_steel","connections":["gs_rpm3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.2,"operation":"multiply_base"}},\
    {"id":"gs_rpm3","description":"","x":7,"y":7,"type":"attribute","icon":"minecraft:tnt","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.3,"operation":"multiply_base"}},\
    {"id":"gs_ac1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:bundle","connections":["gs_ac2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_ac2","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:barrel","connections":["gs_ac3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.15,"operation":"multiply_base"}},\
    {"id":"gs_ac3","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:chest","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_ap1","description":"","x":2,"y":0,"type":"attribute","icon":"minecraft:iron_pickaxe","connections":["gs_ap2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:armor_piercing_ratio","value":0.05,"operation":"addition"}},\
    {"id":"gs_ap2","description":"","x":4,"y":0,"type":"attribute","icon":"minecraft:diamond_pickaxe","connections":["gs_ap3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:armor_piercing_ratio","value":0.1,"operation":"addition"}},\
    {"id":"gs_ap3","description":"","x":6,"y":0,"type":"attribute","icon":"minecraft:netherite_pickaxe","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:armor_piercing_ratio","value":0.15,"operation":"addition"}},\
    {"id":"gs_bs1","description":"","x":3,"y":6,"type":"attribute","icon":"minecraft:feather","connections":["gs_bs2","gs_ex1","gs_x1_1"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_bs2","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:sugar","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.2,"operation":"multiply_base"}},\
    {"id":"gs_hr1","description":"","x":1,"y":7,"type":"attribute","icon":"minecraft:string","connections":["gs_hr2","gs_ex2","gs_x2_1"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:horz_recoil","value":-0.1,"operation":"multiply_base"}},\
    {"id":"gs_hr2","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:slime_ball","connections":["gs_vr1"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:horz_recoil","value":-0.2,"operation":"multiply_base"}},\
    {"id":"gs_vr1","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:honey_bottle","connections":["gs_vr2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:vert_recoil","value":-0.2,"operation":"multiply_base"}},\
    {"id":"gs_vr2","description":"","x":7,"y":8,"type":"attribute","icon":"minecraft:lead","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:vert_recoil","value":-0.3,"operation":"multiply_base"}},\
    {"id":"gs_ms1","description":"","x":1,"y":4,"type":"attribute","icon":"minecraft:leather_boots","connections":["gs_ms2","gs_ex3","gs_x3_1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.01,"operation":"addition"}},\
    {"id":"gs_ms2","description":"","x":3,"y":4,"type":"attribute","icon":"minecraft:golden_boots","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.02,"operation":"addition"}},\
    {"id":"gs_ex1","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.125,"operation":"multiply_base"}},\
    {"id":"gs_ex2","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:horz_recoil","value":-0.125,"operation":"multiply_base"}},\
    {"id":"gs_ex3","description":"","x":3,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":1.01,"operation":"addition"}},\
    {"id":"gs_ex4","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":1.5,"operation":"addition"}},\
    {"id":"gs_x1_1","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":["gs_x1_2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"gs_x1_2","description":"","x":7,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":["gs_x1_3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.11,"operation":"multiply_base"}},\
    {"id":"gs_x1_3","description":"","x":9,"y":9,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_speed","value":0.12,"operation":"multiply_base"}},\
    {"id":"gs_x2_1","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:horz_recoil","value":-0.1,"operation":"multiply_base"}},\
    {"id":"gs_x3_1","description":"","x":3,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.01,"operation":"addition"}}\
  ]
}
""";
    }

    /**
     * Built-in gun_mage tree, written to gun_mage.json to match its id.
     */
    private static String gunMage() {
// gm_root at (0,4) lists six children. Node objects are not ordered by position or by connection
// order; after loading, their list order is exactly the order in which they appear here.
return """
{
  "id": "gun_mage",
  "name": "枪械法师",
  "nodes": [\
    {"id":"gm_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:crossbow","connections":["gm_bd1","gm_sp1","gm_hs1","gm_m1","gm_cd1","gm_ex7"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":0.5,"operation":"addition"}},\
    {"id":"gm_bd1","description":"","x":2,"y":2,"type":"attribute","icon":"minecraft:arrow","connections":["gm_bd2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":1.0,"operation":"addition"}},\
    {"id":"gm_bd2","description":"","x":4,"y":2,"type":"attribute","icon":"minecraft:spectral_arrow","connections":["gm_bd3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":1.5,"operation":"addition"}},\
    {"id":"gm_bd3","description":"","x":7,"y":2,"type":"attribute","icon":"minecraft:dragon_breath","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":2.0,"operation":"addition"}},\
    {"id":"gm_hs1","description":"","x":2,"y":3,"type":"attribute","icon":"minecraft:skeleton_skull","connections":["gm_hs2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_hs2","description":"","x":4,"y":3,"type":"attribute","icon":"minecraft:wither_skeleton_skull","connections":["gm_hs3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.25,"operation":"multiply_base"}},\
    {"id":"gm_hs3","description":"","x":7,"y":3,"type":"attribute","icon":"minecraft:dragon_head","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:headshot_multiplier","value":0.4,"operation":"multiply_base"}},\
    {"id":"gm_rs1","description":"","x":1,"y":5,"type":"attribute","icon":"minecraft:clock","connections":["gm_rs2","gm_ex2"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_rs2","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:observer","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.2,"operation":"multiply_base"}},\
    {"id":"gm_sp1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:enchanted_book","connections":["gm_sp2","gm_fire1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"gm_sp2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:blaze_powder","connections":["gm_sp3","gm_ice1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_sp3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":["gm_sp4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.15,"operation":"multiply_base"}},\
    {"id":"gm_sp4","description":"","x":8,"y":5,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.2,"operation":"multiply_base"}},\
    {"id":"gm_fire1","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:fire_charge","connections":["gm_fire2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"gm_fire2","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:blaze_rod","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"gm_ice1","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:packed_ice","connections":["gm_ice2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ice_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"gm_ice2","description":"","x":7,"y":6,"type":"attribute","icon":"minecraft:blue_ice","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ice_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"gm_m1","description":"","x":2,"y":7,"type":"attribute","icon":"minecraft:lapis_lazuli","connections":["gm_m2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":25.0,"operation":"addition"}},\
    {"id":"gm_m2","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:amethyst_shard","connections":["gm_m3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":50.0,"operation":"addition"}},\
    {"id":"gm_m3","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:diamond","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":75.0,"operation":"addition"}},\
    {"id":"gm_mr1","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:glowstone_dust","connections":["gm_mr2","gm_ex1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_mr2","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:sea_lantern","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.2,"operation":"multiply_base"}},\
    {"id":"gm_cd1","description":"","x":2,"y":0,"type":"attribute","icon":"minecraft:clock","connections":["gm_cd2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_cd2","description":"","x":4,"y":0,"type":"attribute","icon":"minecraft:observer","connections":["gm_cd3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.15,"operation":"multiply_base"}},\
    {"id":"gm_cd3","description":"","x":7,"y":0,"type":"attribute","icon":"minecraft:ender_eye","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.2,"operation":"multiply_base"}},\
    {"id":"gm_ap1","description":"","x":1,"y":3,"type":"attribute","icon":"minecraft:iron_pickaxe","connections":["gm_ap2","gm_ex3"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:armor_piercing_ratio","value":0.05,"operation":"addition"}},\
    {"id":"gm_ap2","description":"","x":3,"y":3,"type":"attribute","icon":"minecraft:diamond_pickaxe","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:armor_piercing_ratio","value":0.1,"operation":"addition"}},\
    {"id":"gm_ct1","description":"","x":1,"y":6,"type":"attribute","icon":"minecraft:light_weighted_pressure_plate","connections":["gm_ct2","gm_ex4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_ct2","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:heavy_weighted_pressure_plate","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.2,"operation":"multiply_base"}},\
    {"id":"gm_sr1","description":"","x":1,"y":0,"type":"attribute","icon":"minecraft:shield","connections":["gm_sr2","gm_ex5"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.05,"operation":"multiply_base"}},\
    {"id":"gm_sr2","description":"","x":3,"y":0,"type":"attribute","icon":"minecraft:enchanted_book","connections":["gm_sr3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.1,"operation":"multiply_base"}},\
    {"id":"gm_sr3","description":"","x":6,"y":0,"type":"attribute","icon":"minecraft:netherite_scrap","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.15,"operation":"multiply_base"}},\
    {"id":"gm_rpm1","description":"","x":1,"y":8,"type":"attribute","icon":"minecraft:fire_charge","connections":["gm_rpm2","gm_ex6"],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.15,"operation":"multiply_base"}},\
    {"id":"gm_rpm2","description":"","x":3,"y":9,"type":"attribute","icon":"minecraft:tnt","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.25,"operation":"multiply_base"}},\
    {"id":"gm_ex1","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.125,"operation":"multiply_base"}},\
    {"id":"gm_ex2","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:reload_speed","value":0.125,"operation":"multiply_base"}},\
    {"id":"gm_ex3","description":"","x":3,"y":3,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:armor_piercing_ratio","value":1.05,"operation":"addition"}},\
    {"id":"gm_ex4","description":"","x":3,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.125,"operation":"multiply_base"}},\
    {"id":"gm_ex5","description":"","x":3,"y":0,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.062,"operation":"multiply_base"}},\
    {"id":"gm_ex6","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:rpm","value":0.188,"operation":"multiply_base"}},\
    {"id":"gm_ex7","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"gunsmithlib:bullet_damage","value":1.5,"operation":"addition"}}\
  ]
}
""";
    }

    /**
     * Built-in mage tree, written to mage.json to match its id.
     */
    private static String mage() {
// ma_root at (0,4) lists five children. Grid y values here reach 11, at ma_eld2. Nothing in this
// class bounds x or y; optimizeConnections reads them only as coordinates.
return """
{
  "id": "mage",
  "name": "法师",
  "nodes": [\
    {"id":"ma_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:enchanted_book","connections":["ma_sp1","ma_m1","ma_sr1","ma_cd1","ma_sd1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"ma_sp1","description":"","x":2,"y":2,"type":"attribute","icon":"minecraft:blaze_powder","connections":["ma_sp2","ma_fire1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"ma_sp2","description":"","x":4,"y":2,"type":"attribute","icon":"minecraft:ender_eye","connections":["ma_sp3","ma_ice1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_sp3","description":"","x":6,"y":2,"type":"attribute","icon":"minecraft:nether_star","connections":["ma_sp4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.15,"operation":"multiply_base"}},\
    {"id":"ma_sp4","description":"","x":8,"y":2,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.2,"operation":"multiply_base"}},\
    {"id":"ma_fire1","description":"","x":4,"y":0,"type":"attribute","icon":"minecraft:fire_charge","connections":["ma_fire2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_fire2","description":"","x":6,"y":0,"type":"attribute","icon":"minecraft:blaze_rod","connections":["ma_fire3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_fire3","description":"","x":8,"y":0,"type":"attribute","icon":"minecraft:magma_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.7,"operation":"multiply_base"}},\
    {"id":"ma_ice1","description":"","x":5,"y":3,"type":"attribute","icon":"minecraft:packed_ice","connections":["ma_ice2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ice_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_ice2","description":"","x":7,"y":3,"type":"attribute","icon":"minecraft:blue_ice","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ice_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_lt1","description":"","x":5,"y":1,"type":"attribute","icon":"minecraft:lightning_rod","connections":["ma_lt2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:lightning_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_lt2","description":"","x":7,"y":1,"type":"attribute","icon":"minecraft:copper_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:lightning_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_m1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:lapis_lazuli","connections":["ma_m2","ma_mr1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":25.0,"operation":"addition"}},\
    {"id":"ma_m2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:amethyst_shard","connections":["ma_m3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":50.0,"operation":"addition"}},\
    {"id":"ma_m3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:diamond","connections":["ma_m4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":100.0,"operation":"addition"}},\
    {"id":"ma_m4","description":"","x":8,"y":5,"type":"attribute","icon":"minecraft:netherite_scrap","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":150.0,"operation":"addition"}},\
    {"id":"ma_mr1","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:glowstone_dust","connections":["ma_mr2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_mr2","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:sea_lantern","connections":["ma_mr3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.2,"operation":"multiply_base"}},\
    {"id":"ma_mr3","description":"","x":7,"y":7,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_sr1","description":"","x":2,"y":7,"type":"attribute","icon":"minecraft:shield","connections":["ma_sr2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.05,"operation":"multiply_base"}},\
    {"id":"ma_sr2","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:enchanted_book","connections":["ma_sr3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_sr3","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:netherite_scrap","connections":["ma_sr4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.15,"operation":"multiply_base"}},\
    {"id":"ma_sr4","description":"","x":8,"y":7,"type":"attribute","icon":"minecraft:totem_of_undying","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.2,"operation":"multiply_base"}},\
    {"id":"ma_cd1","description":"","x":2,"y":1,"type":"attribute","icon":"minecraft:clock","connections":["ma_cd2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_cd2","description":"","x":4,"y":1,"type":"attribute","icon":"minecraft:observer","connections":["ma_cd3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.15,"operation":"multiply_base"}},\
    {"id":"ma_cd3","description":"","x":7,"y":1,"type":"attribute","icon":"minecraft:ender_eye","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.2,"operation":"multiply_base"}},\
    {"id":"ma_ct1","description":"","x":3,"y":3,"type":"attribute","icon":"minecraft:light_weighted_pressure_plate","connections":["ma_ct2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_ct2","description":"","x":5,"y":3,"type":"attribute","icon":"minecraft:heavy_weighted_pressure_plate","connections":["ma_ct3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.25,"operation":"multiply_base"}},\
    {"id":"ma_ct3","description":"","x":7,"y":4,"type":"attribute","icon":"minecraft:repeater","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cast_time_reduction","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_cm1","description":"","x":1,"y":2,"type":"attribute","icon":"minecraft:leather_boots","connections":["ma_cm2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_cm2","description":"","x":3,"y":2,"type":"attribute","icon":"minecraft:golden_boots","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:casting_movespeed","value":0.25,"operation":"multiply_base"}},\
    {"id":"ma_holy1","description":"","x":5,"y":5,"type":"attribute","icon":"minecraft:glowstone","connections":["ma_holy2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:holy_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_holy2","description":"","x":7,"y":5,"type":"attribute","icon":"minecraft:shroomlight","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:holy_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_ender1","description":"","x":1,"y":9,"type":"attribute","icon":"minecraft:ender_pearl","connections":["ma_ender2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ender_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_ender2","description":"","x":3,"y":9,"type":"attribute","icon":"minecraft:end_crystal","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:ender_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_blood1","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:redstone","connections":["ma_blood2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:blood_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_blood2","description":"","x":7,"y":8,"type":"attribute","icon":"minecraft:nether_wart","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:blood_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_sd1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:spawner","connections":["ma_sd2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:summon_damage","value":0.1,"operation":"multiply_base"}},\
    {"id":"ma_sd2","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:zombie_head","connections":["ma_sd3"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:summon_damage","value":0.25,"operation":"multiply_base"}},\
    {"id":"ma_sd3","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:wither_skeleton_skull","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:summon_damage","value":0.4,"operation":"multiply_base"}},\
    {"id":"ma_ev1","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:emerald","connections":["ma_ev2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:evocation_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_ev2","description":"","x":5,"y":9,"type":"attribute","icon":"minecraft:emerald_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:evocation_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_nat1","description":"","x":1,"y":8,"type":"attribute","icon":"minecraft:vine","connections":["ma_nat2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:nature_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_nat2","description":"","x":3,"y":10,"type":"attribute","icon":"minecraft:azalea","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:nature_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_eld1","description":"","x":1,"y":10,"type":"attribute","icon":"minecraft:crying_obsidian","connections":["ma_eld2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:eldritch_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"ma_eld2","description":"","x":3,"y":11,"type":"attribute","icon":"minecraft:sculk_catalyst","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:eldritch_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"ma_ms1","description":"","x":1,"y":4,"type":"attribute","icon":"minecraft:sugar","connections":["ma_ms2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.01,"operation":"addition"}},\
    {"id":"ma_ms2","description":"","x":3,"y":4,"type":"attribute","icon":"minecraft:feather","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.02,"operation":"addition"}}\
  ]
}
""";
    }

    /**
     * Built-in penitent tree, written to penitent.json to match its id.
     */
    private static String penitent() {
// pe_root at (0,4) lists five children. Leaf nodes such as pe_lk1 and pe_xp1 carry an explicit
// empty connections array. After loading, that array is the list addNode appends to when such a
// node is chosen as the source.
return """
{
  "id": "penitent",
  "name": "赎罪者",
  "nodes": [\
    {"id":"pe_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":["pe_h1","pe_ad1","pe_sp1","pe_a1","pe_ms1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"pe_h1","description":"","x":2,"y":1,"type":"attribute","icon":"minecraft:apple","connections":["pe_h2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":4.0,"operation":"addition"}},\
    {"id":"pe_h2","description":"","x":4,"y":1,"type":"attribute","icon":"minecraft:golden_apple","connections":["pe_h3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":6.0,"operation":"addition"}},\
    {"id":"pe_h3","description":"","x":7,"y":1,"type":"attribute","icon":"minecraft:enchanted_golden_apple","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":8.0,"operation":"addition"}},\
    {"id":"pe_ad1","description":"","x":2,"y":3,"type":"attribute","icon":"minecraft:stone_sword","connections":["pe_ad2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":2.0,"operation":"addition"}},\
    {"id":"pe_ad2","description":"","x":4,"y":3,"type":"attribute","icon":"minecraft:iron_sword","connections":["pe_ad3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":4.0,"operation":"addition"}},\
    {"id":"pe_ad3","description":"","x":7,"y":3,"type":"attribute","icon":"minecraft:diamond_sword","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":6.0,"operation":"addition"}},\
    {"id":"pe_as1","description":"","x":3,"y":2,"type":"attribute","icon":"minecraft:golden_sword","connections":["pe_as2","pe_ex1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"pe_as2","description":"","x":5,"y":2,"type":"attribute","icon":"minecraft:golden_axe","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.15,"operation":"multiply_base"}},\
    {"id":"pe_sp1","description":"","x":2,"y":5,"type":"attribute","icon":"minecraft:enchanted_book","connections":["pe_sp2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.05,"operation":"multiply_base"}},\
    {"id":"pe_sp2","description":"","x":4,"y":5,"type":"attribute","icon":"minecraft:blaze_powder","connections":["pe_sp3","pe_fire1"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.1,"operation":"multiply_base"}},\
    {"id":"pe_sp3","description":"","x":6,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":["pe_sp4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.15,"operation":"multiply_base"}},\
    {"id":"pe_sp4","description":"","x":8,"y":5,"type":"attribute","icon":"minecraft:beacon","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_power","value":0.2,"operation":"multiply_base"}},\
    {"id":"pe_fire1","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:fire_charge","connections":["pe_fire2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.3,"operation":"multiply_base"}},\
    {"id":"pe_fire2","description":"","x":7,"y":7,"type":"attribute","icon":"minecraft:blaze_rod","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:fire_spell_power","value":0.5,"operation":"multiply_base"}},\
    {"id":"pe_a1","description":"","x":2,"y":7,"type":"attribute","icon":"minecraft:iron_chestplate","connections":["pe_a2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":2.0,"operation":"addition"}},\
    {"id":"pe_a2","description":"","x":4,"y":7,"type":"attribute","icon":"minecraft:diamond_chestplate","connections":["pe_a3","pe_at1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":4.0,"operation":"addition"}},\
    {"id":"pe_a3","description":"","x":6,"y":7,"type":"attribute","icon":"minecraft:netherite_chestplate","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":6.0,"operation":"addition"}},\
    {"id":"pe_at1","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:diamond","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor_toughness","value":3.0,"operation":"addition"}},\
    {"id":"pe_m1","description":"","x":3,"y":6,"type":"attribute","icon":"minecraft:lapis_lazuli","connections":["pe_m2","pe_ex2"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":25.0,"operation":"addition"}},\
    {"id":"pe_m2","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:amethyst_shard","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":50.0,"operation":"addition"}},\
    {"id":"pe_mr1","description":"","x":1,"y":8,"type":"attribute","icon":"minecraft:glowstone_dust","connections":["pe_mr2","pe_ex4"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"pe_mr2","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:sea_lantern","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.15,"operation":"multiply_base"}},\
    {"id":"pe_cd1","description":"","x":1,"y":6,"type":"attribute","icon":"minecraft:clock","connections":["pe_cd2","pe_ex5"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.1,"operation":"multiply_base"}},\
    {"id":"pe_cd2","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:observer","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.15,"operation":"multiply_base"}},\
    {"id":"pe_sr1","description":"","x":1,"y":5,"type":"attribute","icon":"minecraft:shield","connections":["pe_sr2","pe_ex6"],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.05,"operation":"multiply_base"}},\
    {"id":"pe_sr2","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:enchanted_book","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.1,"operation":"multiply_base"}},\
    {"id":"pe_ms1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:sugar","connections":["pe_ms2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.01,"operation":"addition"}},\
    {"id":"pe_ms2","description":"","x":4,"y":9,"type":"attribute","icon":"minecraft:feather","connections":["pe_ms3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.02,"operation":"addition"}},\
    {"id":"pe_ms3","description":"","x":6,"y":9,"type":"attribute","icon":"minecraft:elytra","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.03,"operation":"addition"}},\
    {"id":"pe_kr1","description":"","x":1,"y":3,"type":"attribute","icon":"minecraft:obsidian","connections":["pe_kr2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.1,"operation":"addition"}},\
    {"id":"pe_kr2","description":"","x":3,"y":3,"type":"attribute","icon":"minecraft:crying_obsidian","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.2,"operation":"addition"}},\
    {"id":"pe_crit1","description":"","x":3,"y":1,"type":"attribute","icon":"minecraft:blaze_rod","connections":["pe_crit2","pe_ex3"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:crit_chance","value":0.05,"operation":"addition"}},\
    {"id":"pe_crit2","description":"","x":5,"y":1,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:crit_damage","value":0.2,"operation":"multiply_base"}},\
    {"id":"pe_lk1","description":"","x":1,"y":9,"type":"attribute","icon":"minecraft:rabbit_foot","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.luck","value":1.0,"operation":"addition"}},\
    {"id":"pe_xp1","description":"","x":1,"y":10,"type":"attribute","icon":"minecraft:experience_bottle","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:experience_gained","value":0.15,"operation":"multiply_base"}},\
    {"id":"pe_ex1","description":"","x":5,"y":2,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.125,"operation":"multiply_base"}},\
    {"id":"pe_ex2","description":"","x":5,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:max_mana","value":26.0,"operation":"addition"}},\
    {"id":"pe_ex3","description":"","x":5,"y":1,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:crit_chance","value":1.05,"operation":"addition"}},\
    {"id":"pe_ex4","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:mana_regen","value":0.125,"operation":"multiply_base"}},\
    {"id":"pe_ex5","description":"","x":3,"y":6,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:cooldown_reduction","value":0.125,"operation":"multiply_base"}},\
    {"id":"pe_ex6","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"irons_spellbooks:spell_resist","value":0.062,"operation":"multiply_base"}}\
  ]
}
""";
    }

    /**
     * Built-in warrior tree, written to warrior.json to match its id.
     */
    private static String warrior() {
// wa_root at (0,4) lists six children. This is the last of the eight literals writeDefaults
// writes; its ids share the wa_ prefix, which keeps them distinct from the other trees' ids and
// from generateNodeId's n-numbered form.
return """
{
  "id": "warrior",
  "name": "战士",
  "nodes": [\
    {"id":"wa_root","description":"","x":0,"y":4,"type":"attribute","icon":"minecraft:iron_sword","connections":["wa_ad1","wa_as1","wa_h1","wa_a1","wa_st1","wa_ex5"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":2.0,"operation":"addition"}},\
    {"id":"wa_ad1","description":"","x":2,"y":2,"type":"attribute","icon":"minecraft:stone_sword","connections":["wa_ad2","wa_ak1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":2.0,"operation":"addition"}},\
    {"id":"wa_ad2","description":"","x":4,"y":2,"type":"attribute","icon":"minecraft:iron_sword","connections":["wa_ad3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":4.0,"operation":"addition"}},\
    {"id":"wa_ad3","description":"","x":6,"y":2,"type":"attribute","icon":"minecraft:diamond_sword","connections":["wa_ad4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":6.0,"operation":"addition"}},\
    {"id":"wa_ad4","description":"","x":8,"y":2,"type":"attribute","icon":"minecraft:netherite_sword","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":10.0,"operation":"addition"}},\
    {"id":"wa_ak1","description":"","x":3,"y":1,"type":"attribute","icon":"minecraft:piston","connections":["wa_ak2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_knockback","value":0.5,"operation":"addition"}},\
    {"id":"wa_ak2","description":"","x":5,"y":1,"type":"attribute","icon":"minecraft:sticky_piston","connections":["wa_ak3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_knockback","value":1.0,"operation":"addition"}},\
    {"id":"wa_ak3","description":"","x":7,"y":0,"type":"attribute","icon":"minecraft:slime_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_knockback","value":1.5,"operation":"addition"}},\
    {"id":"wa_as1","description":"","x":2,"y":6,"type":"attribute","icon":"minecraft:golden_sword","connections":["wa_as2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.05,"operation":"multiply_base"}},\
    {"id":"wa_as2","description":"","x":4,"y":6,"type":"attribute","icon":"minecraft:golden_pickaxe","connections":["wa_as3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.1,"operation":"multiply_base"}},\
    {"id":"wa_as3","description":"","x":6,"y":6,"type":"attribute","icon":"minecraft:golden_axe","connections":["wa_as4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.15,"operation":"multiply_base"}},\
    {"id":"wa_as4","description":"","x":8,"y":6,"type":"attribute","icon":"minecraft:golden_hoe","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_speed","value":0.2,"operation":"multiply_base"}},\
    {"id":"wa_h1","description":"","x":2,"y":1,"type":"attribute","icon":"minecraft:apple","connections":["wa_h2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":2.0,"operation":"addition"}},\
    {"id":"wa_h2","description":"","x":4,"y":0,"type":"attribute","icon":"minecraft:golden_apple","connections":["wa_h3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":4.0,"operation":"addition"}},\
    {"id":"wa_h3","description":"","x":6,"y":0,"type":"attribute","icon":"minecraft:enchanted_golden_apple","connections":["wa_h4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":6.0,"operation":"addition"}},\
    {"id":"wa_h4","description":"","x":8,"y":0,"type":"attribute","icon":"minecraft:totem_of_undying","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.max_health","value":10.0,"operation":"addition"}},\
    {"id":"wa_a1","description":"","x":2,"y":8,"type":"attribute","icon":"minecraft:iron_chestplate","connections":["wa_a2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":2.0,"operation":"addition"}},\
    {"id":"wa_a2","description":"","x":4,"y":8,"type":"attribute","icon":"minecraft:diamond_chestplate","connections":["wa_a3","wa_at1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":4.0,"operation":"addition"}},\
    {"id":"wa_a3","description":"","x":6,"y":8,"type":"attribute","icon":"minecraft:netherite_chestplate","connections":["wa_a4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":6.0,"operation":"addition"}},\
    {"id":"wa_a4","description":"","x":8,"y":8,"type":"attribute","icon":"minecraft:netherite_ingot","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor","value":8.0,"operation":"addition"}},\
    {"id":"wa_at1","description":"","x":5,"y":9,"type":"attribute","icon":"minecraft:diamond","connections":["wa_at2"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor_toughness","value":2.0,"operation":"addition"}},\
    {"id":"wa_at2","description":"","x":7,"y":9,"type":"attribute","icon":"minecraft:netherite_scrap","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.armor_toughness","value":4.0,"operation":"addition"}},\
    {"id":"wa_st1","description":"","x":2,"y":0,"type":"attribute","icon":"minecraft:rabbit_foot","connections":["wa_st2","wa_sr1"],"cost":5,"attribute_config":{"attribute_id":"epicfight:staminar","value":5.0,"operation":"addition"}},\
    {"id":"wa_st2","description":"","x":4,"y":3,"type":"attribute","icon":"minecraft:phantom_membrane","connections":["wa_st3"],"cost":5,"attribute_config":{"attribute_id":"epicfight:staminar","value":10.0,"operation":"addition"}},\
    {"id":"wa_st3","description":"","x":6,"y":4,"type":"attribute","icon":"minecraft:nautilus_shell","connections":["wa_st4"],"cost":5,"attribute_config":{"attribute_id":"epicfight:staminar","value":15.0,"operation":"addition"}},\
    {"id":"wa_st4","description":"","x":8,"y":4,"type":"attribute","icon":"minecraft:heart_of_the_sea","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:stamina_regen","value":0.15,"operation":"multiply_base"}},\
    {"id":"wa_sr1","description":"","x":3,"y":0,"type":"attribute","icon":"minecraft:clock","connections":["wa_sr2"],"cost":5,"attribute_config":{"attribute_id":"epicfight:stamina_regen","value":0.05,"operation":"multiply_base"}},\
    {"id":"wa_sr2","description":"","x":5,"y":0,"type":"attribute","icon":"minecraft:golden_carrot","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:stamina_regen","value":0.1,"operation":"multiply_base"}},\
    {"id":"wa_kr1","description":"","x":3,"y":7,"type":"attribute","icon":"minecraft:shield","connections":["wa_kr2","wa_ex1"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.1,"operation":"addition"}},\
    {"id":"wa_kr2","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:obsidian","connections":["wa_kr3"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.2,"operation":"addition"}},\
    {"id":"wa_kr3","description":"","x":7,"y":7,"type":"attribute","icon":"minecraft:ancient_debris","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":0.3,"operation":"addition"}},\
    {"id":"wa_sa1","description":"","x":1,"y":8,"type":"attribute","icon":"minecraft:leather_chestplate","connections":["wa_sa2","wa_ex2"],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":1.0,"operation":"addition"}},\
    {"id":"wa_sa2","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:chainmail_chestplate","connections":["wa_sa3"],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":2.0,"operation":"addition"}},\
    {"id":"wa_sa3","description":"","x":5,"y":8,"type":"attribute","icon":"minecraft:iron_block","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":3.0,"operation":"addition"}},\
    {"id":"wa_ls1","description":"","x":1,"y":9,"type":"attribute","icon":"minecraft:wither_rose","connections":["wa_ls2","wa_ex3"],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.03,"operation":"addition"}},\
    {"id":"wa_ls2","description":"","x":3,"y":9,"type":"attribute","icon":"minecraft:nether_wart","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":0.06,"operation":"addition"}},\
    {"id":"wa_ms1","description":"","x":1,"y":5,"type":"attribute","icon":"minecraft:sugar","connections":["wa_ms2","wa_ex4"],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.01,"operation":"addition"}},\
    {"id":"wa_ms2","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:feather","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":0.02,"operation":"addition"}},\
    {"id":"wa_ex1","description":"","x":5,"y":7,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.knockback_resistance","value":1.1,"operation":"addition"}},\
    {"id":"wa_ex2","description":"","x":3,"y":8,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"epicfight:stun_armor","value":2.0,"operation":"addition"}},\
    {"id":"wa_ex3","description":"","x":3,"y":9,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"attributeslib:life_steal","value":1.03,"operation":"addition"}},\
    {"id":"wa_ex4","description":"","x":3,"y":5,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.movement_speed","value":1.01,"operation":"addition"}},\
    {"id":"wa_ex5","description":"","x":2,"y":4,"type":"attribute","icon":"minecraft:nether_star","connections":[],"cost":5,"attribute_config":{"attribute_id":"minecraft:generic.attack_damage","value":3.0,"operation":"addition"}}\
  ]
}
""";
    }

    // ======== Accessors ========

    public ProfessionConfig getProfession(String id) { return professions.get(id); }
    /**
     * Returns a read-only live view: it cannot be modified through, but it reflects later
     * additions and removals and iterates in the map's order. The ProfessionConfig objects inside
     * are the stored ones and remain mutable.
     */
    public Collection<ProfessionConfig> getAllProfessions() { return Collections.unmodifiableCollection(professions.values()); }
    /**
     * Returns null when either the profession or the node id is unknown. The returned node is the
     * shared instance, so changing it alters the stored profession, and that change reaches disk
     * only through a later write such as saveProfession.
     */
    public SkillNodeConfig getNode(String profId, String nodeId) { Map<String, SkillNodeConfig> m = nodesByProfession.get(profId); return m != null ? m.get(nodeId) : null; }
    /**
     * Checks only the in-memory map, so it reflects the last load, create, delete or received
     * update, not what is currently on disk.
     */
    public boolean isValidProfession(String id) { return professions.containsKey(id); }
}
