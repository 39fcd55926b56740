/*
 * Reads the id table from the R.java named by the first argument, walks the resource folder to
 * learn which resources still exist, and writes a public.xml that pins each surviving resource to
 * its old id. Three maps carry the data: ids holds R.java's type to field to hex id in file order,
 * present holds what res/ defines keyed by R field name, and newIds collects every @+id name. Only
 * resources in both ids and present are written, so a resource missing from R.java is left for
 * aapt to number.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes aapt's public.xml so that every resource that exists under res/ and that the
 * first commit's R.java names keeps the numeric id that file gives it. An id made by "@+id" is
 * declared too (an &lt;item type="id"&gt;), as aapt wants for a public id.
 * Usage: java PinResourceIds.java R.java resDir out/values/public.xml
 */
public class PinResourceIds {
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Only single int constants written on one line match, so int[] styleable arrays never do.
     */
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*0x([0-9a-fA-F]+);");
    /**
     * The tag must follow '<' directly, so declare-styleable never matches while the attr tags
     * nested in it do; groups 2 and 4 hold the attributes around name, searched later for a type.
     */
    private static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer|array|style|attr|item|plurals|drawable)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
    private static final Pattern TYPE_ATTR = Pattern.compile("\\btype=\"(\\w+)\"");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            // Fields before the first class line are skipped because type is still null, and
            // styleable ints are attribute indexes rather than resource ids.
            if (type != null && !type.equals("styleable") && f.find()) {
                ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), "0x" + f.group(2));
            }
        }

        // what exists under res/: type -> (R field name -> resource name)
        Map<String, Map<String, String>> present = new TreeMap<>();
        Map<String, Boolean> newIds = new TreeMap<>();
        Path res = Path.of(args[1]);
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = file.getParent().getFileName().toString();
                // Cutting at the first dash counts drawable-hdpi and drawable-xhdpi as drawable,
                // and values-zh as values.
                String dirType = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
                String name = file.getFileName().toString();
                if (dirType.equals("values")) {
                    String text = Files.readString(file, StandardCharsets.UTF_8);
                    Matcher v = VALUE.matcher(text);
                    while (v.find()) {
                        String tag = v.group(1);
                        String resName = v.group(3);
                        String valueType = tag.endsWith("array") ? "array" : tag;
                        // An item counts only when it has a type attribute: <item type="id"
                        // name="x"/> adds x under id, while a style's <item
                        // name="android:textSize"> is skipped.
                        if (tag.equals("item")) {
                            Matcher t = TYPE_ATTR.matcher(v.group(2) + v.group(4));
                            if (!t.find()) continue;
                            valueType = t.group(1);
                        }
                        add(present, valueType, resName);
                    }
                } else {
                    // The name up to its first dot is used, so icon.9.png and icon.png in two
                    // folders both give icon, stored once.
                    add(present, dirType, name.substring(0, name.indexOf('.')));
                    if (name.endsWith(".xml")) {
                        Matcher m = NEW_ID.matcher(Files.readString(file, StandardCharsets.UTF_8));
                        while (m.find()) {
                            add(present, "id", m.group(1));
                            // newIds serves as a sorted set, so an @+id used in many layouts is
                            // declared once.
                            newIds.put(m.group(1), true);
                        }
                    }
                }
            }
        }

        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : newIds.keySet()) {
            // Only ids that R.java also lists are declared, matching the public id lines written
            // below.
            if (ids.getOrDefault("id", Map.of()).containsKey(id)) {
                out.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
        }
        for (Map.Entry<String, Map<String, String>> t : ids.entrySet()) {
            Map<String, String> names = present.getOrDefault(t.getKey(), Map.of());
            for (Map.Entry<String, String> field : t.getValue().entrySet()) {
                // The lookup uses the R field name but the resource's own name is written, so
                // field Theme_App becomes style Theme.App.
                String resName = names.get(field.getKey());
                if (resName != null) {
                    out.append("    <public type=\"").append(t.getKey()).append("\" name=\"").append(resName)
                            .append("\" id=\"").append(field.getValue()).append("\"/>\n");
                }
            }
        }
        out.append("</resources>\n");
        Path target = Path.of(args[2]);
        Files.createDirectories(target.getParent());
        Files.writeString(target, out, StandardCharsets.UTF_8);
    }

    private static void add(Map<String, Map<String, String>> present, String type, String resName) {
        // Dots become underscores to match R.java field names; the original name is kept for the
        // output.
        present.computeIfAbsent(type, k -> new TreeMap<>()).put(resName.replace('.', '_'), resName);
    }
}
