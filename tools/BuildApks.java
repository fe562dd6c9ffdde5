import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper (generate-sources), run in the project folder: builds with aapt 1
 * - the host resource apk target/host/host.apk (package 0x7f, from host/ and the unpacked AARs), its R classes
 *   going to target/generated-sources/r;
 * - the plug-in apk PLUGIN_DIR/plugin_orderlist.apk (package 0x70): a first build lists the resources src/main/res
 *   defines; then src/main/res plus a generated values/public.xml pinning their R.java ids (type ids one higher:
 *   aapt 1 keeps type 0x01 for attr; every R.java id is declared) is built as 0x7f, and tools/PatchPackageId.java
 *   rewrites it to 0x70;
 * - PLUGIN_DIR/NAME.apk for each stubs/plugins/NAME/AndroidManifest.xml.
 * Usage: java tools/BuildApks.java AAPT FRAMEWORK_RES_APK TARGET_DIR PLUGIN_DIR
 */
public class BuildApks {
    static final String R_JAVA = "src/main/java/sybeto/huozhu/plugin_orderlist/R.java";
    static String aapt, fw;

    public static void main(String[] args) throws Exception {
        aapt = args[0];
        fw = args[1];
        Path target = Paths.get(args[2]), plugins = Paths.get(args[3]);
        Files.createDirectories(plugins);
        buildHost(target);
        buildPlugin(target, plugins);
        for (Path stub : list(Paths.get("stubs/plugins"))) {
            if (Files.exists(stub.resolve("AndroidManifest.xml"))) {
                run(aapt, "package", "-f", "-M", stub.resolve("AndroidManifest.xml").toString(), "-I", fw,
                        "-F", plugins.resolve(stub.getFileName() + ".apk").toString());
            }
        }
    }

    static void buildHost(Path target) throws Exception {
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("host/host.apk");
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", "host/AndroidManifest.xml", "-I", fw, "-S", "host/res"));
        List<String> extra = new ArrayList<>();
        Pattern pkg = Pattern.compile("<manifest[^>]*?package=\"([^\"]+)\"");
        for (Path aar : list(target.resolve("aar"))) {
            if (Files.isDirectory(aar.resolve("res"))) cmd.addAll(Arrays.asList("-S", aar.resolve("res").toString()));
            Path rTxt = aar.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = pkg.matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
                if (!m.find()) throw new IllegalStateException("no package in " + aar.resolve("AndroidManifest.xml"));
                extra.add(m.group(1));
            }
        }
        if (Files.isDirectory(Paths.get("host/assets"))) cmd.addAll(Arrays.asList("-A", "host/assets"));
        if (!extra.isEmpty()) cmd.addAll(Arrays.asList("--extra-packages", String.join(":", extra)));
        cmd.addAll(Arrays.asList("-J", gen.toString(), "-F", apk.toString()));
        run(cmd.toArray(new String[0]));
    }

    static void buildPlugin(Path target, Path plugins) throws Exception {
        Path dir = target.resolve("plugin"), res = dir.resolve("res"), src = Paths.get("src/main/res");
        if (Files.exists(res)) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        Files.createDirectories(res.resolve("values"));
        if (Files.isDirectory(src)) {
            try (Stream<Path> s = Files.walk(src)) {
                for (Path p : s.collect(Collectors.toList())) {
                    Path to = res.resolve(src.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to);
                }
            }
        }
        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-M", "src/main/AndroidManifest.xml",
                "-I", fw, "-S", res.toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(Arrays.asList("-A", "src/main/assets"));
        // first build: which resources the plug-in's res defines (aapt refuses to pin an undefined one)
        String names = dir.resolve("names.apk").toString();
        run(concat(cmd, "-F", names));
        Set<String> defined = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x\\w+ [^:\\s]+:(\\w+/\\S+?):").matcher(run(aapt, "dump", "resources", names));
        while (m.find()) defined.add(m.group(1));
        // public.xml: R.java's 0x70 ids of every defined resource (every id is declared here too), then the
        // plug-in's own copies of host resources (0x7f in R.java) after the last 0x70 id of their type
        Map<String, Integer> r = new LinkedHashMap<>(), last = new HashMap<>();
        Pattern field = Pattern.compile("\\bint (\\w+)\\s*=\\s*(\\w+)\\s*;"), cls = Pattern.compile("\\bclass (\\w+)");
        String type = null;
        for (String line : Files.readAllLines(Paths.get(R_JAVA))) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find()) r.put(type + "/" + f.group(1), Long.decode(f.group(2)).intValue());
        }
        for (Map.Entry<String, Integer> e : r.entrySet()) {
            if (e.getValue() >>> 24 == 0x70) last.merge(e.getKey().split("/")[0], e.getValue(), Math::max);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Integer> e : r.entrySet()) {
            String[] tn = e.getKey().split("/");
            int v = e.getValue();
            boolean own = v >>> 24 == 0x70;
            if (!own && (!defined.contains(e.getKey()) || !last.containsKey(tn[0]))) continue;
            if (own && !tn[0].equals("id") && !defined.contains(e.getKey())) continue;
            if (tn[0].equals("id")) xml.append("    <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            if (!own) {
                v = last.get(tn[0]) + 1;
                last.put(tn[0], v);
            }
            xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
                    tn[0], tn[1], 0x7f000000 | (v & 0xff0000) + 0x10000 | v & 0xffff));
        }
        Files.writeString(res.resolve("values/public.xml"), xml.append("</resources>\n"));
        String apk = dir.resolve("plugin-0x7f.apk").toString();
        run(concat(cmd, "-F", apk));
        run(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "tools/PatchPackageId.java",
                apk, R_JAVA, plugins.resolve("plugin_orderlist.apk").toString());
    }

    static String[] concat(List<String> cmd, String... more) {
        List<String> all = new ArrayList<>(cmd);
        all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    static List<Path> list(Path dir) throws Exception {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    /** Runs a command; on a non-zero exit prints its output and fails. */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IllegalStateException("exit " + rc + ": " + String.join(" ", cmd));
        }
        return out;
    }
}
