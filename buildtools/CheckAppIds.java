// Build step 6: the checked-in R.java is the app's R class. Fails the build when, for a resource that
// src/main/res defines, `aapt dump resources` of the linked package gives an id other than R.java's.
// Usage: java CheckAppIds.java <R.java> <app res dir> <linked .ap_> <app package>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class CheckAppIds {
    static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+)");
    static final Pattern R_FIELD = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+);");
    static final Pattern VALUE = Pattern.compile("<(string|color|style|dimen|bool|integer|array|string-array|integer-array|plurals|drawable|attr)\\s+name=\"([^\"]+)\"");
    static final Pattern ITEM = Pattern.compile("<item\\s+(?:type=\"(\\w+)\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"(\\w+)\")");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    /**
     * Builds three maps keyed "type/name": the ids in R.java, the names the res tree defines, and
     * the ids aapt gave in the linked package; only names in the defined set are checked, so
     * R.java entries that come from elsewhere are never compared.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> rJava = new HashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher c = R_CLASS.matcher(line), f = R_FIELD.matcher(line);
            // type is the nested class last seen, so each field is keyed by the class above it.
            // Ids are lowercased because the spec pattern below matches only lowercase hex, so an
            // R.java "0x7F01" must become "0x7f01" to be equal.
            if (c.find()) type = c.group(1);
            else if (f.find()) rJava.put(type + "/" + f.group(1), f.group(2).toLowerCase());
        }
        Set<String> defined = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(Path.of(args[1]))) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path file : files) {
            // The qualifier after the first dash is dropped, e.g. "values-ru" gives "values" and
            // "drawable-hdpi" gives "drawable".
            String dirType = file.getParent().getFileName().toString().split("-")[0];
            String text = Files.readString(file);
            if (dirType.equals("values")) {
                // The continue also skips the @+id scan below for public.xml.
                if (file.getFileName().toString().equals("public.xml")) continue;
                // "string-array" and "integer-array" both become "array", and dots become
                // underscores as in R field names, e.g. style "Theme.App" gives "style/Theme_App".
                for (Matcher m = VALUE.matcher(text); m.find(); )
                    defined.add(m.group(1).replaceAll("^\\w+-array$", "array") + "/" + m.group(2).replace('.', '_'));
                // ITEM takes either attribute order: type first fills groups 1 and 2, name first
                // fills groups 3 and 4.
                for (Matcher m = ITEM.matcher(text); m.find(); )
                    defined.add(m.group(1) != null ? m.group(1) + "/" + m.group(2) : m.group(4) + "/" + m.group(3));
            } else {
                // The name ends at the first dot, e.g. drawable/ic_logo.9.png gives
                // "drawable/ic_logo".
                defined.add(dirType + "/" + file.getFileName().toString().replaceAll("\\..*$", ""));
            }
            for (Matcher m = NEW_ID.matcher(text); m.find(); ) defined.add("id/" + m.group(1));
        }
        Map<String, String> linked = new HashMap<>();
        // Only spec lines of the package named in args[3] are kept, with dots in names turned to
        // underscores to match the R.java keys.
        Pattern spec = Pattern.compile("spec resource (0x[0-9a-f]+) " + Pattern.quote(args[3]) + ":(\\w+)/([\\w.]+):");
        Process p = new ProcessBuilder("aapt", "dump", "resources", args[2]).redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) linked.put(m.group(2) + "/" + m.group(3).replace('.', '_'), m.group(1));
            }
        }
        // The output is read to its end before waitFor, so aapt cannot stall on a full pipe.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt dump failed");
        List<String> wrong = new ArrayList<>();
        for (String res : defined) {
            String want = rJava.get(res);
            // A name missing from R.java is only noted and does not fail the build.
            if (want == null) {
                System.err.println("note: " + res + " is defined in res/ but not in R.java");
            } else if (!want.equals(linked.get(res))) {
                wrong.add(res + ": R.java " + want + ", linked " + linked.get(res));
            }
        }
        // Every mismatch is printed before the single exception is thrown.
        if (!wrong.isEmpty()) {
            wrong.forEach(System.err::println);
            throw new IllegalStateException(wrong.size() + " resource ids differ from R.java (see values/public.xml)");
        }
    }
}
