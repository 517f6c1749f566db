// Build step 1: unpacks each AAR that Maven resolved (it puts none on a class path) under target/aars,
// copies the classes of its classes.jar and libs/*.jar into the class output folder (test-only AARs into
// the test one), and lists the libraries with resources for the later steps.
// Usage: java UnpackAars.java <aar list> <test aar list> <work dir> <classes dir> <test classes dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] args) throws Exception {
        List<String> main = readList(Path.of(args[0]));
        List<String> test = new ArrayList<>(readList(Path.of(args[1])));
        test.removeAll(main);
        Path work = Path.of(args[2]);
        Files.createDirectories(work);
        unpack(main, work, Path.of(args[3]), work.resolve("extracted-main.txt"));
        unpack(test, work, Path.of(args[4]), work.resolve("extracted-test.txt"));
        StringBuilder libs = new StringBuilder();
        for (String aar : main) {
            Path dir = work.resolve(name(aar));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            libs.append(dir).append('\t').append(pkg).append('\n');
        }
        Files.writeString(work.resolve("libraries.txt"), libs);
    }

    static List<String> readList(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) out.add(s);
        }
        return out;
    }

    static String name(String aar) {
        return Path.of(aar).getFileName().toString().replaceAll("\\.aar$", "");
    }

    /** Extracts the AARs' classes into classes; what an earlier run extracted for another list is removed. */
    static void unpack(List<String> aars, Path work, Path classes, Path record) throws IOException {
        String key = String.join("\n", aars);
        Path keyFile = Path.of(record + ".key");
        if (Files.exists(keyFile) && Files.readString(keyFile).equals(key) && Files.exists(classes)) return;
        if (Files.exists(record)) {
            for (String f : Files.readAllLines(record)) Files.deleteIfExists(classes.resolve(f));
        }
        List<String> extracted = new ArrayList<>();
        for (String aar : aars) {
            Path dir = work.resolve(name(aar));
            unzip(Path.of(aar), dir, null);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { ds.forEach(jars::add); }
            }
            for (Path jar : jars) unzip(jar, classes, extracted);
        }
        Files.write(record, extracted);
        Files.writeString(keyFile, key);
    }

    /** Unzips into dir; with a record, only classes and Kotlin module files, each noted in it. */
    static void unzip(Path zip, Path dir, List<String> record) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (record != null && !(n.endsWith(".class") || n.endsWith(".kotlin_module"))) continue;
                if (record != null && n.startsWith("META-INF/versions/")) continue;
                Path out = dir.resolve(n).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                if (record != null) record.add(n);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        var m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }
}
