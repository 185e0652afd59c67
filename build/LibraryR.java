// Build step: writes an R class for each unpacked AAR package, holding only the symbols of that
// AAR's R.txt, with the ids of the app's resource table (aapt1 --output-text-symbols).
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Generates an R class for each library package, limited to the symbols that library's R.txt
 * lists, using the values of the app's symbol table. Reads the app table (args[0]), scans each
 * unpacked AAR folder under args[1], then writes one R.java per package below args[2].
 */
public class LibraryR {
    public static void main(String[] args) throws Exception {
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] p = line.split(" ", 4);
            // Splitting with limit 4 keeps an array value such as "{ 0x1, 0x2 }" whole, and lines
            // with fewer fields are skipped. For example, "int string title 0x7f010000" maps
            // "string title" to "int 0x7f010000".
            if (p.length == 4) table.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Map<String, Set<String>> symbols = new TreeMap<>();
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(Path.of(args[1]))) {
            for (Path aar : aars) {
                Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
                if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
                Matcher m = pkg.matcher(Files.readString(manifest));
                if (!m.find()) continue;
                // AARs that declare the same package share one set, so their symbols merge into a
                // single R class.
                Set<String> set = symbols.computeIfAbsent(m.group(1), k -> new TreeSet<>());
                for (String line : Files.readAllLines(rtxt)) {
                    String[] p = line.split(" ", 4);
                    // Symbols missing from the app table are dropped, so every kept key has a
                    // value at the table lookup below.
                    if (p.length == 4 && table.containsKey(p[1] + " " + p[2])) set.add(p[1] + " " + p[2]);
                }
            }
        }
        for (Map.Entry<String, Set<String>> e : symbols.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            String open = null;
            for (String key : e.getValue()) {
                String[] k = key.split(" ");
                // The sorted keys keep all names of one class together, so each nested class opens
                // once and the previous one is closed first.
                if (!k[0].equals(open)) {
                    if (open != null) sb.append("  }\n");
                    sb.append("  public static final class ").append(k[0]).append(" {\n");
                    open = k[0];
                }
                // Limit 2 keeps spaces inside an array initializer in the value part.
                String[] v = table.get(key).split(" ", 2);
                sb.append("    public static final ").append(v[0]).append(' ').append(k[1]).append(" = ")
                  .append(v[1]).append(";\n");
            }
            // Closes the last nested class, which the loop leaves open, and then R itself.
            sb.append("  }\n}\n");
            Path out = Path.of(args[2], e.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }
}
