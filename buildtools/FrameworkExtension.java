// Build step 3: the libraries name public framework resources newer than Debian's framework-res.apk
// (API 29), such as android:attr/lStar. This builds a small package "android" that declares each such
// resource at its real id, read from android-all's android.R classes, with a dummy value; aapt takes it
// as a second -I beside framework-res.apk.
// Usage: java FrameworkExtension.java <fixed lib res dir> <app res dir> <android-all jar> <framework-res.apk> <out apk> <work dir>
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class FrameworkExtension {
    static final Pattern REF = Pattern.compile("@android:([a-z]+)/([A-Za-z0-9_.]+)");
    static final Pattern ATTR_REF = Pattern.compile("\\?android:(?:attr/)?([A-Za-z0-9_]+)");
    static final Pattern ATTR_USE = Pattern.compile("(?:\\s|name=\")android:([A-Za-z0-9_]+)");
    static final Pattern SPEC = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+):");

    /**
     * Collects every android: resource named in the library and app XML, drops those
     * framework-res.apk already declares, and keeps those that android-all's android.R has a
     * constant for. It then writes public.xml and values.xml and packages them with aapt.
     */
    public static void main(String[] args) throws Exception {
        Set<String> used = new TreeSet<>();
        for (String dir : new String[] {args[0], args[1]}) {
            List<Path> xml;
            try (Stream<Path> s = Files.walk(Path.of(dir))) {
                xml = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path f : xml) {
                String text = Files.readString(f);
                // E.g. "@android:color/white" is recorded as "color/white".
                for (Matcher m = REF.matcher(text); m.find(); ) used.add(m.group(1) + "/" + m.group(2));
                // Both "?android:attr/lStar" and "?android:lStar" give "attr/lStar".
                for (Matcher m = ATTR_REF.matcher(text); m.find(); ) used.add("attr/" + m.group(1));
                // Counts android: attribute names used on elements or in name="android:..."
                // values, e.g. a style item name, as attrs.
                for (Matcher m = ATTR_USE.matcher(text); m.find(); ) used.add("attr/" + m.group(1));
            }
        }
        Set<String> known = new HashSet<>();
        Process p = new ProcessBuilder("aapt", "dump", "resources", args[3]).redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = SPEC.matcher(line);
                // known holds every type/name that framework-res.apk declares for package android.
                if (m.find()) known.add(m.group(1) + "/" + m.group(2));
            }
        }
        if (p.waitFor() != 0) throw new IllegalStateException("aapt dump failed");
        // With a null parent, only the jar and the bootstrap classes are visible, so android.R
        // comes from android-all.
        URLClassLoader androidAll = new URLClassLoader(new URL[] {Path.of(args[2]).toUri().toURL()}, null);
        StringBuilder pub = new StringBuilder(), defs = new StringBuilder();
        for (String res : used) {
            if (known.contains(res)) continue;
            String type = res.substring(0, res.indexOf('/')), name = res.substring(res.indexOf('/') + 1);
            Integer id = publicId(androidAll, type, name);
            // A name with no field in android.R is left out of the extension.
            if (id == null) continue;
            // The id is written as eight hex digits, e.g. 16844359 becomes "0x01010647", so the
            // name stays at the same id that android-all gives it.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            defs.append("  ").append(definition(type, name)).append('\n');
        }
        Path work = Path.of(args[5]);
        Path values = work.resolve("res/values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), "<resources>\n" + pub + "</resources>\n");
        Files.writeString(values.resolve("values.xml"), "<resources>\n" + defs + "</resources>\n");
        // package="android" gives the extension the package name that the @android: references
        // use.
        Files.writeString(work.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-x", "-M", work.resolve("AndroidManifest.xml").toString(),
                "-S", work.resolve("res").toString(), "-F", args[4]).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed to build the framework extension");
    }

    /**
     * Gives null when the class or field is missing or can't be read. Dots become underscores as
     * in R field names, and initialize=false leaves static initializers unrun.
     */
    static Integer publicId(ClassLoader cl, String type, String name) {
        try {
            Field f = Class.forName("android.R$" + type, false, cl).getField(name.replace('.', '_'));
            return f.getInt(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    static String definition(String type, String name) {
        // The values are placeholders; only the name and type matter to the link. An attr takes a
        // wide format list, and any other type gets a generic item with value 0.
        switch (type) {
            case "attr": return "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
            case "color": return "<color name=\"" + name + "\">#ff808080</color>";
            case "dimen": return "<dimen name=\"" + name + "\">0dp</dimen>";
            case "style": return "<style name=\"" + name + "\"/>";
            case "id": return "<item type=\"id\" name=\"" + name + "\"/>";
            case "bool": return "<bool name=\"" + name + "\">false</bool>";
            case "integer": return "<integer name=\"" + name + "\">0</integer>";
            case "drawable": return "<drawable name=\"" + name + "\">#00000000</drawable>";
            default: return "<item type=\"" + type + "\" name=\"" + name + "\">0</item>";
        }
    }
}
