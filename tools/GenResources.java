import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Builds the binary resources in src/main/resources from the text sources in
 * src/main/resources-src: the string table /strings.bin (StringTable.load layout), the
 * customization /customization.bin (fw layout) and the blank placeholder images.
 * Run from the project root: java tools/GenResources.java
 */
public class GenResources {
    static final String SRC = "src/main/resources-src/";
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws IOException {
        strings(SRC + "strings_en.txt", OUT + "strings.bin");
        customization(SRC + "customization.txt", OUT + "customization.bin");
        images(SRC + "images.txt", OUT);
    }

    static List<String> lines(String path) throws IOException {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }

    static boolean skip(String line) {
        return line.trim().isEmpty() || line.startsWith("#");
    }

    /** 4 unread bytes, the count, one offset per id (from the data area), then the strings. */
    static void strings(String in, String out) throws IOException {
        TreeMap<Integer, String> table = new TreeMap<>();
        for (String line : lines(in)) {
            if (skip(line)) {
                continue;
            }
            int tab = line.indexOf('\t');
            table.put(Integer.valueOf(line.substring(0, tab)), line.substring(tab + 1).replace("\\n", "\n"));
        }
        int count = table.lastKey() + 1;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyOut = new DataOutputStream(body);
        int[] offsets = new int[count];
        for (int id = 0; id < count; id++) {
            offsets[id] = body.size();
            String text = table.get(id);
            bodyOut.writeUTF(text == null ? "" : text);
        }
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(out))) {
            o.writeInt(0);
            o.writeInt(count);
            for (int offset : offsets) {
                o.writeInt(offset);
            }
            o.write(body.toByteArray());
        }
    }

    /** Each entry: int32 tag, then the value in the type the tag has in fw. */
    static void customization(String in, String out) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(out))) {
            for (String line : lines(in)) {
                if (skip(line)) {
                    continue;
                }
                String[] f = line.trim().split(" +", 3);
                o.writeInt(Integer.parseInt(f[0]));
                String value = f.length > 2 ? f[2] : "";
                switch (f[1]) {
                case "bool":
                    o.writeBoolean(Boolean.parseBoolean(value));
                    break;
                case "int":
                    o.writeInt(Integer.parseInt(value));
                    break;
                case "byte":
                    o.writeByte(Integer.parseInt(value));
                    break;
                case "utf":
                    o.writeUTF(value);
                    break;
                case "list":
                    String[] items = value.isEmpty() ? new String[0] : value.split(" +");
                    o.writeInt(items.length);
                    for (String item : items) {
                        o.writeUTF(item);
                    }
                    break;
                default:
                    throw new IOException("unknown type in: " + line);
                }
            }
        }
    }

    /** Fully transparent PNGs of the given sizes. */
    static void images(String in, String outDir) throws IOException {
        for (String line : lines(in)) {
            if (skip(line)) {
                continue;
            }
            String[] f = line.trim().split(" +");
            File file = new File(outDir + f[0].substring(1));
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    BufferedImage.TYPE_INT_ARGB), "png", file);
        }
    }
}
