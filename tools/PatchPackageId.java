/*
 * main loads R.java through readR and the whole apk into memory, then calls patchArsc, which
 * rewrites the table and also fills the static ids map; only after that may patchXml run, since it
 * and patchEntries reach map, which reads ids. Every Res_value in either file passes through
 * patchValue, and the type pool is read by strings and rebuilt by pool. Offsets follow Android's
 * little-endian resource table and binary XML chunk layouts. Each failed check ends the process
 * through fail before any output zip is written.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper: rewrites a plug-in apk that aapt 1 built as package 0x7f into package 0x70 with the ids of the
 * plug-in's hand-written R.java. R.java is the map: every resource of the apk is looked up there by type and name.
 * A 0x70 value must equal the apk's id once the package id is 0x70 and the type ids are R.java's; a 0x7f value
 * marks a host resource the plug-in only refers to, so every reference to the apk's own copy gets the host id.
 * Fails on a name R.java lacks or on ids that disagree. Patches resources.arsc (package id, type ids and type names,
 * references, bag parents and keys, plus a library chunk for package 0x70) and every compiled XML (resource map,
 * typed values); all other bytes stay as they are.
 * Usage: java tools/PatchPackageId.java IN_APK R_JAVA OUT_APK
 */
public class PatchPackageId {
    /**
     * Filled only by patchArsc: the key is the apk's id, built from the old type id and entry
     * index, and the value is either the matching 0x70 id or R.java's 0x7f host id.
     */
    static final Map<Integer, Integer> ids = new HashMap<>();   // apk id -> id to write

    public static void main(String[] args) throws IOException {
        Map<String, Integer> r = readR(Paths.get(args[1]));
        // Entries are held whole in insertion order, so the output keeps the apk's entry order;
        // patchXml edits these arrays in place, so they need no second put.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, ZipEntry> old = new HashMap<>();
        try (ZipFile zf = new ZipFile(args[0])) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                entries.put(e.getName(), zf.getInputStream(e).readAllBytes());
                old.put(e.getName(), e);
            }
        }
        // This must run before the XML pass, because it fills ids, which map reads.
        entries.put("resources.arsc", patchArsc(entries.get("resources.arsc"), r));
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] d = e.getValue();
            // The first four bytes are the little-endian chunk type 0x0003 and header size 8 of a
            // binary XML file, so plain-text .xml entries are left as they are.
            if (e.getKey().endsWith(".xml") && d.length > 8 && d[0] == 3 && d[1] == 0 && d[2] == 8 && d[3] == 0) {
                patchXml(d);
            }
        }
        Files.createDirectories(Paths.get(args[2]).toAbsolutePath().getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(args[2])))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                byte[] d = e.getValue();
                ZipEntry n = new ZipEntry(e.getKey());
                n.setMethod(old.get(e.getKey()).getMethod());
                n.setTime(old.get(e.getKey()).getTime());
                // ZipOutputStream needs the size, compressed size and CRC of a STORED entry before
                // putNextEntry; for deflated entries it works them out while writing.
                if (n.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    n.setSize(d.length);
                    n.setCompressedSize(d.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(d);
                out.closeEntry();
            }
        }
    }

    static Map<String, Integer> readR(Path file) throws IOException {
        Map<String, Integer> r = new LinkedHashMap<>();
        // Each int field is keyed by the nearest class line above it, e.g. drawable/icon, and
        // int[] fields don't match. Long.decode accepts decimal, hex such as 0x7f020001, and
        // octal. A later field with the same key replaces the earlier one.
        Pattern cls = Pattern.compile("\\bclass (\\w+)"), field = Pattern.compile("\\bint (\\w+)\\s*=\\s*(\\w+)\\s*;");
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher m = cls.matcher(line), f = field.matcher(line);
            if (m.find()) type = m.group(1);
            else if (f.find()) r.put(type + "/" + f.group(1), Long.decode(f.group(2)).intValue());
        }
        return r;
    }

    /**
     * System.exit does not return, so code after a fail call never runs for that failure.
     */
    static void fail(String msg) {
        System.err.println("PatchPackageId: " + msg);
        System.exit(1);
    }

    static byte[] patchArsc(byte[] in, Map<String, Integer> r) {
        ByteBuffer b = ByteBuffer.wrap(in).order(ByteOrder.LITTLE_ENDIAN);
        // The global string pool starts right after the table header, whose size is at offset 2,
        // and the package chunk starts right after the pool.
        int pool = b.getShort(2), pkg = pool + b.getInt(pool + 4);
        if (b.getShort(0) != 2 || b.getInt(8) != 1 || b.getShort(pkg) != 0x200) fail("expected a table with one package");
        int h = b.getShort(pkg + 2), end = pkg + b.getInt(pkg + 4), typePool = pkg + b.getInt(pkg + 268);
        int keyPool = pkg + b.getInt(pkg + 276), rest = keyPool + b.getInt(keyPool + 4);
        // The type pool must follow the package header directly and the key pool must follow the
        // type pool, because the rebuilt layout relies on that order.
        if (b.getInt(pkg + 8) != 0x7f || typePool != pkg + h || keyPool != typePool + b.getInt(typePool + 4)) {
            fail("unexpected package layout");
        }
        List<String> types = strings(b, typePool), keys = strings(b, keyPool);
        // R.java's type ids, by type name
        Map<String, Integer> typeIds = new HashMap<>();
        Map<Integer, String> typeNames = new TreeMap<>();
        for (Map.Entry<String, Integer> e : r.entrySet()) {
            String t = e.getKey().substring(0, e.getKey().indexOf('/'));
            int v = e.getValue();
            if (v >>> 24 != 0x70) continue;
            // A type's id is bits 16 to 23, e.g. 0x70030002 gives 3; all 0x70 ids of one type must
            // agree.
            Integer old = typeIds.put(t, (v >> 16) & 0xff);
            if (old != null && old != ((v >> 16) & 0xff)) fail("R.java gives type " + t + " two type ids");
            typeNames.put((v >> 16) & 0xff, t);
        }
        // the apk's resources, mapped to R.java by type and name
        for (int c = rest; c < end; c += b.getInt(c + 4)) {
            // Only type chunks (0x201) carry entries; spec chunks are skipped here.
            if (b.getShort(c) != 0x201) continue;
            int t = b.get(c + 8) & 0xff, count = b.getInt(c + 12), start = c + b.getInt(c + 16);
            // Type ids are 1-based indexes into the type pool.
            String type = types.get(t - 1);
            if (!typeIds.containsKey(type)) {
                // A type that R.java gives no 0x70 id takes the next id above the largest so far,
                // e.g. 4 when 1 to 3 are taken.
                int free = typeNames.isEmpty() ? 1 : Collections.max(typeNames.keySet()) + 1;
                typeIds.put(type, free);
                typeNames.put(free, type);
            }
            for (int i = 0; i < count; i++) {
                // The offset table follows the chunk header; -1 marks an index with no entry in
                // this configuration.
                int off = b.getInt(c + b.getShort(c + 2) + 4 * i);
                if (off == -1) continue;
                // An entry's key-pool index sits 4 bytes into the entry.
                String name = type + "/" + keys.get(b.getInt(start + off + 4));
                Integer v = r.get(name);
                // This is the id the entry gets under 0x70: new type id 2 with index 5 gives
                // 0x70020005.
                int id = 0x70000000 | typeIds.get(type) << 16 | i;
                if (v == null) fail("the plug-in's resources hold " + name + ", which R.java lacks");
                if (v >>> 24 == 0x70 && v != id) {
                    fail(String.format("ids disagree: %s is 0x%08x in the apk, 0x%08x in R.java", name, id, v));
                }
                if (v >>> 24 != 0x70 && v >>> 24 != 0x7f) fail(name + " in R.java is in neither package 0x70 nor 0x7f");
                // For a host resource, the 0x70 id its apk slot would take must not be one that
                // R.java already gives to some resource.
                if (v >>> 24 == 0x7f && r.containsValue(id)) {
                    fail(String.format("ids disagree: %s (a host resource in R.java) is 0x%08x in the apk, an id R.java"
                            + " gives another resource", name, id));
                }
                // The key is the entry's original 0x7f id, so a 0x70 resource maps to its new id
                // and a host resource to R.java's host id; each configuration of a type puts the
                // same pair again.
                ids.put(0x7f000000 | t << 16 | i, v);
            }
        }
        // patch type chunks and sort them by their new type id
        TreeMap<Integer, ByteArrayOutputStream> chunks = new TreeMap<>();
        // Spec and type chunks both hold the type id at byte 8. Because b wraps in, the patched
        // bytes are what the later write from in copies.
        for (int c = rest; c < end; c += b.getInt(c + 4)) {
            int kind = b.getShort(c), size = b.getInt(c + 4);
            if (kind != 0x201 && kind != 0x202) fail("unexpected chunk 0x" + Integer.toHexString(kind) + " in the package");
            Integer t = typeIds.get(types.get((b.get(c + 8) & 0xff) - 1));
            if (t == null) continue;                         // a type without entries (aapt 1's empty attr)
            b.put(c + 8, (byte) (int) t);
            if (kind == 0x201) patchEntries(b, c);
            // The TreeMap keyed by new type id orders types ascending, while chunks of one type
            // keep the apk's order.
            chunks.computeIfAbsent(t, k -> new ByteArrayOutputStream()).write(in, c, size);
        }
        List<String> names = new ArrayList<>();
        // Ids that no type uses get an empty name, so position t-1 of the pool still holds type t.
        for (int t = 1; t <= Collections.max(typeNames.keySet()); t++) names.add(typeNames.getOrDefault(t, ""));
        // The new type pool keeps the old type pool's UTF-8 flag.
        byte[] newTypes = pool(names, b.getInt(typePool + 16) & 0x100);
        ByteBuffer lib = ByteBuffer.allocate(12 + 260).order(ByteOrder.LITTLE_ENDIAN);
        // The library chunk has type 0x203 and a 12-byte header, then one entry giving package id
        // 0x70 and the 256-byte package name copied from the package header.
        lib.putShort((short) 0x203).putShort((short) 12).putInt(12 + 260).putInt(1).putInt(0x70).put(in, pkg + 12, 256);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The new layout is: table header and global pool, package header, new type pool, old key
        // pool, library chunk, then type chunks by new id.
        out.write(in, 0, pkg);
        out.write(in, pkg, h);
        out.writeBytes(newTypes);
        out.write(in, keyPool, rest - keyPool);
        out.writeBytes(lib.array());
        for (ByteArrayOutputStream c : chunks.values()) out.writeBytes(c.toByteArray());
        ByteBuffer o = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The table and package sizes grow with the new type pool and the library chunk. The type
        // pool now starts right after the package header, the key pool right after the type pool,
        // and the last public type equals the name count.
        o.putInt(4, o.capacity()).putInt(pkg + 4, o.capacity() - pkg).putInt(pkg + 8, 0x70);
        o.putInt(pkg + 268, h).putInt(pkg + 272, names.size()).putInt(pkg + 276, h + newTypes.length);
        return o.array();
    }

    /** Maps the references in the entries of one ResTable_type chunk. */
    static void patchEntries(ByteBuffer b, int c) {
        int count = b.getInt(c + 12), start = c + b.getInt(c + 16);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(c + b.getShort(c + 2) + 4 * i);
            if (off == -1) continue;
            int e = start + off, size = b.getShort(e);
            // Entries with flag bit 1 are bags, with the parent id at 8, the map count at 12, and
            // 12-byte maps after the entry header, each a key id and then a Res_value. Other
            // entries hold one Res_value right after their header.
            if ((b.getShort(e + 2) & 1) == 0) {
                patchValue(b, e + size);
                continue;
            }
            b.putInt(e + 8, map(b.getInt(e + 8)));           // bag parent
            for (int k = 0, n = b.getInt(e + 12); k < n; k++) {
                int m = e + size + 12 * k;
                b.putInt(m, map(b.getInt(m)));               // bag key
                patchValue(b, m + 4);
            }
        }
    }

    /** Maps the resource map and the typed values of a compiled XML file, in place. */
    static void patchXml(byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        // The walk runs from the end of the file header to the total size at offset 4.
        for (int c = b.getShort(2); c < b.getInt(4); c += b.getInt(c + 4)) {
            int kind = b.getShort(c), ext = c + b.getShort(c + 2);
            if (kind == 0x180) {
                // 0x180 is the resource map, whose attribute ids fill the chunk after its header.
                for (int p = ext; p < c + b.getInt(c + 4); p += 4) b.putInt(p, map(b.getInt(p)));
            } else if (kind == 0x102) {
                // 0x102 starts an element. Its attribute extension gives the attribute offset at
                // 8, the attribute size at 10 and the count at 12, and each attribute's Res_value
                // follows 12 bytes of namespace, name and raw value.
                for (int i = 0, n = b.getShort(ext + 12); i < n; i++) {
                    patchValue(b, ext + b.getShort(ext + 8) + i * b.getShort(ext + 10) + 12);
                }
            } else if (kind == 0x104) {
                // 0x104 is CDATA, whose Res_value follows a 4-byte string index.
                patchValue(b, ext + 4);
            }
        }
    }

    /** Maps a Res_value of type reference or attribute (plain or dynamic). */
    static void patchValue(ByteBuffer b, int v) {
        // The data type is byte 3 of a Res_value and the data is at 4; types 1, 2, 7 and 8 are
        // reference, attribute, dynamic reference and dynamic attribute.
        int type = b.get(v + 3);
        if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(v + 4, map(b.getInt(v + 4)));
    }

    static int map(int id) {
        // Ids outside package 0x7f, such as framework ids or 0, pass through unchanged.
        if (id >>> 24 != 0x7f) return id;
        Integer to = ids.get(id);
        if (to == null) fail(String.format("0x%08x is referred to but is no resource of the apk", id));
        return to;
    }

    static List<String> strings(ByteBuffer b, int p) {
        List<String> list = new ArrayList<>();
        // String offsets follow the pool header and are relative to stringsStart, which is stored
        // at 20; flag 0x100 marks UTF-8.
        boolean utf8 = (b.getInt(p + 16) & 0x100) != 0;
        for (int i = 0, n = b.getInt(p + 8); i < n; i++) {
            int s = p + b.getInt(p + 20) + b.getInt(p + b.getShort(p + 2) + 4 * i);
            if (utf8) {
                // A UTF-8 string starts with a character count of one or two bytes, which is
                // skipped. Then comes a byte length that takes two bytes when its high bit is set,
                // e.g. 0x81 0x05 gives 261.
                s += (b.get(s) & 0x80) != 0 ? 2 : 1;
                int len = b.get(s) & 0xff;
                if ((len & 0x80) != 0) len = (len & 0x7f) << 8 | b.get(++s) & 0xff;
                list.add(new String(b.array(), s + 1, len, StandardCharsets.UTF_8));
            } else {
                int len = b.getChar(s);
                // A UTF-16 length with the high bit set spans two units, and its low 15 bits form
                // the high half.
                if ((len & 0x8000) != 0) len = (len & 0x7fff) << 16 | b.getChar(s += 2);
                list.add(new String(b.array(), s + 2, 2 * len, StandardCharsets.UTF_16LE));
            }
        }
        return list;
    }

    /** A string pool of short strings (under 128 characters), UTF-8 when flags has 0x100, else UTF-16. */
    static byte[] pool(List<String> strs, int flags) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int n = strs.size();
        // Offsets go after the 28-byte header, which is filled last once the data size is known.
        ByteBuffer head = ByteBuffer.allocate(28 + 4 * n).order(ByteOrder.LITTLE_ENDIAN);
        head.position(28);
        for (String s : strs) {
            head.putInt(data.size());
            byte[] bytes = s.getBytes(flags != 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16LE);
            // Under 128, each length fits in one byte without the high bit, so the one-byte length
            // forms written below stay valid.
            if (s.length() > 127 || bytes.length > 127) fail("type name too long: " + s);
            if (flags != 0) {
                data.write(s.length());
                data.write(bytes.length);
                data.writeBytes(bytes);
                data.write(0);
            } else {
                // A UTF-16 string is one little-endian 16-bit length, the code units, then a
                // 2-byte terminator.
                data.writeBytes(new byte[] {(byte) s.length(), 0});
                data.writeBytes(bytes);
                data.writeBytes(new byte[2]);
            }
        }
        while (data.size() % 4 != 0) data.write(0);
        // The pool header holds type 1, header size 28, total size, string count, no styles, the
        // flags, and strings starting right after the offsets.
        head.putShort(0, (short) 1).putShort(2, (short) 28).putInt(4, head.capacity() + data.size())
                .putInt(8, n).putInt(12, 0).putInt(16, flags).putInt(20, head.capacity()).putInt(24, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.array());
        out.writeBytes(data.toByteArray());
        return out.toByteArray();
    }
}
