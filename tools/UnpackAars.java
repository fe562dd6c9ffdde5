/*
 * main runs unpackAll once for the main AARs and once for the test AARs, each with its own class
 * and resource directories. For every AAR, unpackAll sends its embedded classes.jar through
 * unpackJar into the shared class directory and writes res/ entries, the manifest and R.txt under
 * a directory named after the AAR. write creates missing parent directories and replaces existing
 * files.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build helper: opens each AAR that maven-dependency-plugin copied (target/aar-main, target/aar-test),
 * puts the classes of its classes.jar into target/classes (test AARs: target/aar-test-classes, added to
 * surefire's class path, out of its test scan) and its res/,
 * AndroidManifest.xml and R.txt into target/aar/NAME/.
 * Usage: java tools/UnpackAars.java TARGET_DIR
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path target = Paths.get(args[0]);
        unpackAll(target.resolve("aar-main"), target.resolve("classes"), target.resolve("aar"));
        unpackAll(target.resolve("aar-test"), target.resolve("aar-test-classes"), target.resolve("aar-test-res"));
    }

    static void unpackAll(Path aars, Path classes, Path resRoot) throws IOException {
        // A missing AAR directory means nothing to unpack, and no directories are made.
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classes);
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : ds) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = resRoot.resolve(name);
                try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar")) {
                            // The nested classes.jar is read fully into memory so that a second
                            // ZipInputStream can walk it; all other entries, such as assets or
                            // libs, are skipped.
                            unpackJar(new ByteArrayInputStream(zin.readAllBytes()), classes);
                        } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                            write(out.resolve(n), zin.readAllBytes());
                        }
                    }
                }
            }
        }
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                if (!e.isDirectory() && e.getName().endsWith(".class")) {
                    // Classes from all AARs share one directory, so a class path found in more
                    // than one AAR overwrites the earlier copy.
                    write(classes.resolve(e.getName()), jar.readAllBytes());
                }
            }
        }
    }

    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }
}
