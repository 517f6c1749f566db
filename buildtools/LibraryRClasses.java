// Build step 5: writes one small R class per library package, holding only the symbols of that library's
// own R.txt, with the ids that the aapt link gave them (taken from the linked R.txt).
// Usage: java LibraryRClasses.java <libraries.txt> <linked R.txt> <source out dir> <app package>
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class LibraryRClasses {
    public static void main(String[] args) throws IOException {
        Map<String, String> linked = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) linked.put(f[1] + " " + f[2], f[3]);
        }
        Map<String, Map<String, TreeMap<String, String>>> byPackage = new TreeMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] lib = line.split("\t");
            Path rTxt = Path.of(lib[0], "R.txt");
            if (lib.length < 2 || lib[1].isEmpty() || lib[1].equals(args[3]) || !Files.exists(rTxt)) continue;
            Map<String, TreeMap<String, String>> types = byPackage.computeIfAbsent(lib[1], k -> new TreeMap<>());
            for (String sym : Files.readAllLines(rTxt)) {
                String[] f = sym.split(" ", 4);
                if (f.length < 4) continue;
                String value = linked.get(f[1] + " " + f[2]);
                if (value == null) continue;
                String decl = f[0].equals("int[]") ? "public static int[] " + f[2] + " = " + value
                        : "public static final int " + f[2] + " = " + value;
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
            }
        }
        for (var pkg : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (var type : pkg.getValue().entrySet()) {
                sb.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String decl : type.getValue().values()) sb.append("    ").append(decl).append(";\n");
                sb.append("  }\n");
            }
            Path out = Path.of(args[2], pkg.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n"));
        }
    }
}
