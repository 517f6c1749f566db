// Build step 4: links the app's res/ and every library's fixed res/ (in class-path order) with Debian's
// aapt into one resource package (.ap_), against framework-res.apk and the framework extension. The
// linked R.txt feeds the library R classes; aapt's own R.java for the app goes to a folder nothing compiles.
// Usage: java LinkResources.java <manifest> <app res> <libraries.txt> <fixed res dir> <framework-res.apk> <extension apk> <out .ap_> <out dir>
import java.nio.file.*;
import java.util.*;

public class LinkResources {
    public static void main(String[] args) throws Exception {
        Path fixed = Path.of(args[3]), out = Path.of(args[7]);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-M", args[0], "-S", args[1]));
        for (String line : Files.readAllLines(Path.of(args[2]))) {
            Path res = fixed.resolve(Path.of(line.split("\t")[0]).getFileName()).resolve("res");
            if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        }
        cmd.addAll(List.of("-S", fixed.resolve("_ids/res").toString()));
        Files.createDirectories(out.resolve("aapt-r"));
        cmd.addAll(List.of("--auto-add-overlay", "--non-constant-id", "--no-crunch", "-I", args[4], "-I", args[5],
                "-J", out.resolve("aapt-r").toString(), "--output-text-symbols", out.toString(), "-F", args[6]));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        for (String line : log.split("\n")) {
            // aapt warns about every resource of the extension package and untranslated library strings
            if (line.contains("error") || rc != 0 && !line.isBlank()) System.err.println(line);
        }
        if (rc != 0) throw new IllegalStateException("aapt exited with " + rc);
    }
}
