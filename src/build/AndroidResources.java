// Build step (run by Maven's exec plugin, JDK only): Android resources with Debian's aapt (v1).
// 1. unpacks the AARs that maven-dependency-plugin copied (classes into target/classes or
//    target/test-classes, res/ patched for aapt v1);
// 2. pins every resource that the hand-kept R classes name to their ids (generated public.xml and ids.xml);
// 3. runs aapt into target/resources.ap_ and target/generated-sources/aapt (library R classes);
// 4. moves the anim type from the slot aapt can build (0x12) to the hand-kept one (0x01);
// 5. writes the test_config.properties that Robolectric reads.
// Usage: java AndroidResources.java <basedir> <targetdir> <aapt> <framework-res.apk>

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Runs as one static main with static helpers; nothing carries over between runs except the
 * unpacked AAR folders under target/aar/x, which are reused through their .done marker.
 */
public class AndroidResources {
    /**
     * readHandKeptR reads these in this order and keeps the first id it sees for a name, so an
     * earlier file wins when two files pin the same type and name.
     */
    static final String[] HAND_KEPT_R = {
        "src/main/java/com/dalsaro/app/R.java",
        "src/main/java/com/elvelio/checkupdatelibrary/R.java",
        "src/main/java/net/prirelio/mongollibrary/R.java"};
    /**
     * These packages are removed from --extra-packages, and the R.java that aapt writes for them
     * is deleted afterwards, so only the hand-kept R classes exist for them.
     */
    static final String[] HAND_KEPT_PACKAGES = {"com.dalsaro.app", "com.elvelio.checkupdatelibrary", "net.prirelio.mongollibrary"};
    // packages whose R the project uses but that have no hand-kept R and no AAR here
    static final String[] EXTRA_R_PACKAGES = {"com.dorrobex.musicplayer", "com.bigkoo.pickerview"};
    /**
     * Both values are the type byte of a 0x7fTTEEEE resource id: anim is built at 0x12, then moved
     * to 0x01 in the apk and in the generated R sources.
     */
    static final int ANIM_BUILD_TYPE = 0x12, ANIM_TYPE = 0x01;

    public static void main(String[] args) throws Exception {
        // The arguments are positional and unchecked, so fewer than four throws
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String aapt = args[2], framework = args[3];
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<Path> aarRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Main AARs add classes and also report their res dirs and manifest packages, while test
        // AARs add only classes. Both scopes share aar/x, so an AAR that is in both is unpacked
        // once.
        unpackAars(target.resolve("aar/main"), target.resolve("aar/x"), classes, aarRes, packages);
        unpackAars(target.resolve("aar/test"), target.resolve("aar/x"), testClasses, null, null);

        Path res = target.resolve("res-app");
        // The app res is copied fresh on each run because writePins adds generated files to its
        // values folder, and these must not reach src/main/res.
        deleteTree(res);
        copyTree(base.resolve("src/main/res"), res);
        Map<String, Map<String, Integer>> pins = new TreeMap<>();
        // pins maps each resource type (an R inner class name such as "string") to its names and
        // their full ids.
        for (String r : HAND_KEPT_R) readHandKeptR(base.resolve(r), pins);
        List<Path> allRes = new ArrayList<>();
        allRes.add(res);
        allRes.addAll(aarRes);
        Map<String, Set<String>> defined = new TreeMap<>();
        // Gathers every type and name that each res dir defines, so writePins pins only names that
        // aapt will see.
        for (Path dir : allRes) collectDefined(dir, defined);
        // Pinned ids count as defined because writePins writes them itself into zz_pinned_ids.xml.
        for (String id : pins.getOrDefault("id", Map.of()).keySet()) defined.computeIfAbsent("id", k -> new TreeSet<>()).add(id);
        writePins(res.resolve("values"), pins, defined);

        Path gen = target.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        // One -S per res dir: the app copy first, then the AAR res dirs in sorted file order.
        for (Path dir : allRes) { cmd.add("-S"); cmd.add(dir.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt writes an R class for each package in this ':'-joined list: the AAR manifest
        // packages minus the hand-kept ones, plus the extras.
        packages.removeAll(List.of(HAND_KEPT_PACKAGES));
        packages.addAll(List.of(EXTRA_R_PACKAGES));
        cmd.addAll(List.of("-J", gen.toString(), "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and a nonzero exit stops the build
        // before the apk is changed.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // This has to run after aapt and before the config is written, because the config points
        // tests at this apk.
        int rewritten = remapApk(apk, ANIM_BUILD_TYPE, ANIM_TYPE);
        System.out.println("AndroidResources: anim type 0x12 -> 0x01, " + rewritten + " references rewritten");
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                String src = Files.readString(f);
                // Generated R values are plain hex text, so anim "=0x7f120003" becomes
                // "=0x7f010003", which matches the ids remapApk wrote into the apk; only the text
                // "=0x7f12" is matched.
                Files.writeString(f, src.replace("=0x7f12", "=0x7f01"));
            }
        }
        // Generated R classes are kept only for library packages, since the hand-kept sources
        // already define these.
        for (String pkg : HAND_KEPT_PACKAGES) Files.deleteIfExists(gen.resolve(pkg.replace('.', '/') + "/R.java"));

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + apk + "\n" + "android_custom_package=com.dalsaro.app\n");
    }

    // ---- AARs ----

    static void unpackAars(Path from, Path into, Path classesOut, List<Path> resDirs, Set<String> packages) throws IOException {
        // A missing folder means no AARs were copied for that scope, and nothing is done.
        if (!Files.isDirectory(from)) return;
        List<Path> aars;
        // Sorting gives the same res dir order, and so the same -S order, on every run.
        try (Stream<Path> s = Files.walk(from)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Files.createDirectories(classesOut);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = into.resolve(name);
            // .done is written last, so an extraction that failed partway is deleted and done
            // again on the next run.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir, e -> true);
                Path jar = dir.resolve("classes.jar");
                // Only the .class entries of classes.jar are copied, replacing any existing files
                // at the same path.
                if (Files.exists(jar)) unzip(Files.newInputStream(jar), classesOut, e -> e.endsWith(".class"));
                patchRes(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            // The res dir is listed even when extraction was skipped, because it is still there
            // from an earlier run.
            if (resDirs != null && Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (packages != null && Files.exists(dir.resolve("AndroidManifest.xml"))) {
                // The package comes from a regex on the manifest text rather than from parsing the
                // XML, and the first package attribute found is used.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    /** aapt v1 can't read some aapt2-era forms: rewrite them. */
    static void patchRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String src = Files.readString(f), out;
            // Any XML in a folder whose name starts with "values" gets the values rewrites, and
            // all other XML gets the reference rewrite.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // Turns <id name="x"/> into <item type="id" name="x"/> and drops format from
                // redeclared android: attrs in either attribute order, e.g. <attr format="color"
                // name="android:textColor" becomes <attr name="android:textColor".
                out = src.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                    .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            } else {
                // "@id/x" becomes "@+id/x", so an id first used in a layout is created there and
                // need not be declared in a values file.
                out = src.replace("\"@id/", "\"@+id/");
            }
            // Only files that changed are written back.
            if (!out.equals(src)) Files.writeString(f, out);
        }
    }

    // ---- pinning ----

    static void readHandKeptR(Path file, Map<String, Map<String, Integer>> pins) throws IOException {
        // The current R inner class; fields that come before the first class line are ignored.
        String type = null;
        Pattern cls = Pattern.compile("static final class (\\w+)");
        // Matches one int field per line, in hex or decimal; int[] fields and values split across
        // lines do not match.
        Pattern field = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        for (String line : Files.readAllLines(file)) {
            Matcher c = cls.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher m = field.matcher(line);
            // styleable ints are indexes into attribute arrays, not resource ids, so they are
            // never pinned.
            if (type == null || type.equals("styleable") || !m.find()) continue;
            String v = m.group(2);
            // parseUnsignedInt also accepts hex values that have the top bit set.
            int id = v.startsWith("0x") ? Integer.parseUnsignedInt(v.substring(2), 16) : Integer.parseInt(v);
            // Because of putIfAbsent, a name repeated within a file or across files keeps its
            // first id.
            pins.computeIfAbsent(type, k -> new TreeMap<>()).putIfAbsent(m.group(1), id);
        }
    }

    static void collectDefined(Path res, Map<String, Set<String>> defined) throws Exception {
        if (!Files.isDirectory(res)) return;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                if (!Files.isDirectory(dir)) continue;
                // The type is the folder name up to its first qualifier, e.g. drawable-hdpi gives
                // drawable and values-v21 gives values.
                String type = dir.getFileName().toString().split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path f : files) {
                        String name = f.getFileName().toString();
                        if (name.startsWith(".")) continue;
                        if (!type.equals("values")) {
                            // The name is the file name without its extension, with .9 also
                            // removed, e.g. bg.9.png gives bg.
                            add(defined, type, name.replaceFirst("(\\.9)?\\.[^.]+$", ""));
                            continue;
                        }
                        // A new DocumentBuilder is made for each values file, and a malformed file
                        // throws and stops the build.
                        Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
                        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                            if (!(n instanceof Element)) continue;
                            Element e = (Element) n;
                            String tag = e.getTagName(), rname = e.getAttribute("name");
                            // A declare-styleable records its own non-android attrs as attr
                            // entries, but not its own name.
                            if (tag.equals("declare-styleable")) {
                                NodeList attrs = e.getElementsByTagName("attr");
                                for (int i = 0; i < attrs.getLength(); i++) {
                                    String a = ((Element) attrs.item(i)).getAttribute("name");
                                    if (!a.startsWith("android:")) add(defined, "attr", a);
                                }
                                continue;
                            }
                            // <item> takes its type attribute, any *-array tag counts as array,
                            // public/eat-comment/skip define nothing, and any other tag is its own
                            // type, e.g. <color name="x"> gives color/x.
                            String rtype = tag.equals("item") ? e.getAttribute("type")
                                : tag.endsWith("-array") ? "array" : tag.equals("public") || tag.equals("eat-comment") || tag.equals("skip") ? "" : tag;
                            // Entries without a type or a name are dropped.
                            if (!rtype.isEmpty() && !rname.isEmpty()) add(defined, rtype, rname);
                        }
                    }
                }
            }
        }
    }

    static void add(Map<String, Set<String>> m, String type, String name) {
        m.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    static void writePins(Path values, Map<String, Map<String, Integer>> pins, Map<String, Set<String>> defined) throws IOException {
        Files.createDirectories(values);
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // One id item is written per pinned id, so every id named by the hand-kept R exists even
        // if no res file declares it.
        for (String id : pins.getOrDefault("id", Map.of()).keySet()) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(values.resolve("zz_pinned_ids.xml"), ids.append("</resources>\n"));

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Slots already taken; 0x01 and 0x12 are reserved for anim from the start so that no other
        // unpinned type lands there.
        Set<Integer> typeIds = new HashSet<>(List.of(ANIM_TYPE, ANIM_BUILD_TYPE));
        Map<String, Integer> typeOf = new HashMap<>();
        for (Map.Entry<String, Map<String, Integer>> t : pins.entrySet())
            for (int id : t.getValue().values()) { typeIds.add((id >> 16) & 0xff); typeOf.put(t.getKey(), (id >> 16) & 0xff); }
        // The next candidate slot for types that have no pins of their own; the search starts past
        // 0x01.
        int free = 2;
        for (String type : defined.keySet()) {
            Set<String> names = defined.get(type);
            Map<String, Integer> typePins = pins.getOrDefault(type, Map.of());
            Set<Integer> usedIds = new HashSet<>();
            int pinned = 0, maxEntry = -1;
            for (Map.Entry<String, Integer> e : typePins.entrySet()) {
                int id = e.getValue();
                // maxEntry covers every pin of the type, including pins skipped below, so the
                // fallback entry never reuses a pinned entry number.
                maxEntry = Math.max(maxEntry, id & 0xffff);
                // A pin is written only if its name is still defined and its id is not yet used in
                // this type, so aapt never gets two names for one id.
                if (!names.contains(e.getKey()) || !usedIds.add(id)) continue;
                // anim pins are written in the build slot, e.g. 0x7f010003 becomes 0x7f120003, and
                // remapApk moves them back later.
                if (type.equals("anim")) id = (id & 0xff00ffff) | (ANIM_BUILD_TYPE << 16);
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, e.getKey(), id));
                pinned++;
            }
            if (pinned > 0) continue;
            // aapt v1 puts an unpinned type into the lowest free slot (0x01 must be attr): pin one entry of it
            int typeId;
            if (type.equals("anim")) typeId = ANIM_BUILD_TYPE;
            else if (typeOf.containsKey(type)) typeId = typeOf.get(type);
            else {
                while (typeIds.contains(free)) free++;
                typeId = free;
                typeIds.add(typeId);
            }
            // Pins the first name in sorted order at entry maxEntry + 1; a type with no pins gets
            // entry 0, e.g. a new type in slot 0x0c gets 0x7f0c0000.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x%04x\"/>%n", type, names.iterator().next(), typeId, maxEntry + 1));
        }
        Files.writeString(values.resolve("zz_pinned_public.xml"), pub.append("</resources>\n"));
    }

    // ---- anim type remap in the resource apk ----

    static int remapApk(Path apk, int from, int to) throws IOException {
        // Every entry is written to a sibling .tmp file, and the apk is replaced only after all
        // entries are written.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        int count = 0;
        try (ZipFile zip = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                String name = e.getName();
                // The buffer wraps data, so the patches change the bytes that are written below.
                if (name.equals("resources.arsc")) count += remapTable(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), from, to);
                else if (name.endsWith(".xml")) count += remapXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), from, to);
                ZipEntry ne = new ZipEntry(name);
                // A STORED entry needs its size, compressed size and CRC before putNextEntry;
                // other entries keep ZipOutputStream's default method.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        return count;
    }

    /**
     * Rewrites one 32-bit id only when its package byte is 0x7f and its type byte equals from,
     * e.g. 0x7f120005 becomes 0x7f010005; it returns 1 per change for the count.
     */
    static int fixRef(ByteBuffer b, int pos, int from, int to) {
        int v = b.getInt(pos);
        if ((v >>> 24) == 0x7f && ((v >> 16) & 0xff) == from) {
            b.putInt(pos, (v & 0xff00ffff) | (to << 16));
            return 1;
        }
        return 0;
    }

    /** A Res_value at pos: size u16, res0 u8, dataType u8, data u32. */
    static int fixValue(ByteBuffer b, int pos, int from, int to) {
        // dataType is the fourth byte of the value, after the 16-bit size and res0.
        int dataType = b.get(pos + 3) & 0xff;
        // The data is treated as an id only for these four data types; all other values are left
        // as they are.
        return dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8 ? fixRef(b, pos + 4, from, to) : 0;
    }

    static int remapTable(ByteBuffer b, int from, int to) {
        // The header size and total size come from the first chunk, and the walk covers the
        // top-level chunks after that header.
        int count = 0, tableHeader = b.getShort(2) & 0xffff, end = b.getInt(4);
        for (int pos = tableHeader; pos < end; pos += b.getInt(pos + 4)) {
            // Only 0x0200 chunks are changed; every other chunk is skipped by its size.
            if ((b.getShort(pos) & 0xffff) != 0x0200) continue;
            int pkgEnd = pos + b.getInt(pos + 4);
            // The offset of the type-name pool comes after the 8-byte chunk header, a 4-byte id
            // and a 256-byte name field.
            int typeStrings = pos + b.getInt(pos + 8 + 4 + 256);
            // swap the two type names: index = type id - 1
            int indices = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
            int a = b.getInt(indices + 4 * (from - 1)), c = b.getInt(indices + 4 * (to - 1));
            b.putInt(indices + 4 * (from - 1), c);
            b.putInt(indices + 4 * (to - 1), a);
            for (int chunk = pos + (b.getShort(pos + 2) & 0xffff); chunk < pkgEnd; chunk += b.getInt(chunk + 4)) {
                int type = b.getShort(chunk) & 0xffff;
                // 0x0201 and 0x0202 chunks both hold their type id at byte 8, and only those equal
                // to from are renumbered.
                if ((type == 0x0201 || type == 0x0202) && (b.get(chunk + 8) & 0xff) == from) b.put(chunk + 8, (byte) to);
                if (type != 0x0201) continue;
                // The offset table has entryCount ints and starts right after the chunk header;
                // each offset is relative to entriesStart.
                int header = b.getShort(chunk + 2) & 0xffff, entryCount = b.getInt(chunk + 12), entriesStart = b.getInt(chunk + 16);
                for (int i = 0; i < entryCount; i++) {
                    int off = b.getInt(chunk + header + 4 * i);
                    // -1 marks an entry that is absent in this configuration.
                    if (off == -1) continue;
                    int entry = chunk + entriesStart + off, size = b.getShort(entry) & 0xffff, flags = b.getShort(entry + 2) & 0xffff;
                    // With flag bit 0 clear, one value follows at entry + size. With it set, a
                    // parent id sits at +8, a count at +12, and that many 12-byte name/value pairs
                    // follow.
                    if ((flags & 1) == 0) { count += fixValue(b, entry + size, from, to); continue; }
                    count += fixRef(b, entry + 8, from, to);
                    int n = b.getInt(entry + 12);
                    for (int k = 0, map = entry + size; k < n; k++, map += 12) {
                        count += fixRef(b, map, from, to);
                        count += fixValue(b, map + 4, from, to);
                    }
                }
            }
        }
        return count;
    }

    static int remapXml(ByteBuffer b, int from, int to) {
        // .xml entries too short or without this header type are left unchanged.
        if (b.limit() < 8 || (b.getShort(0) & 0xffff) != 0x0003) return 0;
        int count = 0, end = b.getInt(4);
        for (int chunk = b.getShort(2) & 0xffff; chunk < end; chunk += b.getInt(chunk + 4)) {
            int type = b.getShort(chunk) & 0xffff, header = b.getShort(chunk + 2) & 0xffff, size = b.getInt(chunk + 4);
            if (type == 0x0180) {
                // The chunk body is an array of 4-byte ids, and each one is checked.
                for (int p = chunk + header; p < chunk + size; p += 4) count += fixRef(b, p, from, to);
            } else if (type == 0x0102) {
                int ext = chunk + header;
                // Attribute start, size and count are 16-bit fields at offsets 8, 10 and 12 of the
                // element extension, and each attribute's value sits 12 bytes into it.
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, attrCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) count += fixValue(b, ext + attrStart + i * attrSize + 12, from, to);
            } else if (type == 0x0104) {
                // Here the value sits 4 bytes after the chunk header.
                count += fixValue(b, chunk + header + 4, from, to);
            }
        }
        return count;
    }

    // ---- files ----

    interface NameFilter { boolean accept(String name); }

    static void unzip(InputStream in, Path into, NameFilter filter) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path out = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target folder, e.g. ../x, are skipped.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // The target is created even when from is missing, so the caller always gets the folder.
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.collect(Collectors.toList())) {
                // Files.walk lists each folder before its contents, so folders exist before their
                // files are copied.
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(out);
                else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is empty by the
            // time it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
