// Build step 2: copies each library's res/ under target/ with the few rewrites Debian's aapt (aapt1) needs:
// <id name=".."/> as <item type="id">, no format= on android: attrs in styleables, a "30%" dimen as a
// fraction-valued dimen item, material's <macro> values inlined where @macro/ names them; and writes one
// ids.xml declaring every @+id of the app and the libraries, since aapt1 wants ids declared before use.
// Usage: java FixLibraryRes.java <libraries.txt> <app res dir> <out dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class FixLibraryRes {
    static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ATTR_FORMAT = Pattern.compile("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[2]);
        List<Path> libs = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // The first tab field of each libraries.txt line is the library folder, and a library
            // without a res folder is skipped.
            Path res = Path.of(line.split("\t")[0], "res");
            if (Files.isDirectory(res)) libs.add(res);
        }
        Map<String, String> macros = new HashMap<>();
        // A macro name defined twice keeps the value read last.
        for (Path res : libs) for (Path f : xmlFiles(res)) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        Set<String> ids = new TreeSet<>();
        // The app's res is only scanned for ids; it is neither copied nor rewritten.
        for (Path f : xmlFiles(Path.of(args[1]))) collectIds(Files.readString(f), ids);
        for (Path res : libs) {
            // Output goes to out/<library folder name>/res, which is where LinkResources looks for
            // it.
            Path target = out.resolve(res.getParent().getFileName()).resolve("res");
            for (Path f : files(res)) {
                // Subfolders are kept, e.g. res/values-v21/values.xml goes to
                // target/values-v21/values.xml.
                Path dest = target.resolve(res.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String text = fix(Files.readString(f), macros);
                // Ids are taken from the rewritten text, after fix has run.
                collectIds(text, ids);
                Files.writeString(dest, text);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet gives the ids sorted, each once.
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Path idsFile = out.resolve("_ids/res/values/ids.xml");
        Files.createDirectories(idsFile.getParent());
        Files.writeString(idsFile, sb.append("</resources>\n"));
    }

    static String fix(String text, Map<String, String> macros) {
        // E.g. <id name="foo"/> becomes <item type="id" name="foo"/>.
        text = ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // Only matches when format comes right before an android: name, e.g. <attr format="color"
        // name="android:textColor" becomes <attr name="android:textColor".
        text = ATTR_FORMAT.matcher(text).replaceAll("<attr $1");
        // E.g. <dimen name="w">30%</dimen> becomes a dimen item with format="fraction" and value
        // 30%.
        text = PERCENT_DIMEN.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // Macro definitions are removed from the copy, together with the whitespace in front of
        // them.
        text = MACRO.matcher(text).replaceAll("");
        // Up to five passes expand a macro whose value itself holds @macro/. An unknown name is
        // left as it stands through getOrDefault, so without the bound the loop would not end.
        // quoteReplacement keeps any $ or \ in a value literal.
        for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
            text = MACRO_REF.matcher(text).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        }
        return text;
    }

    static void collectIds(String text, Set<String> ids) {
        Matcher m = NEW_ID.matcher(text);
        while (m.find()) ids.add(m.group(1));
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        // A missing folder yields an empty list instead of a walk error.
        if (!Files.isDirectory(dir)) return List.of();
        return files(dir).stream().filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
}
