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
 * customization /customization.bin (CustomizationLoader layout), the blank placeholder images, the country table
 * /countries.bin and the voice prompts (/s/sound.bin, blank WAVs; also the server stand-in's
 * voice package).
 * Run from the project root: java tools/GenResources.java
 */
public class GenResources {
    static final String SRC = "src/main/resources-src/";
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws IOException {
        strings(SRC + "strings_en.txt", OUT + "strings.bin");
        customization(SRC + "customization.txt", OUT + "customization.bin");
        images(SRC + "images.txt", OUT);
        countries(SRC + "countries.txt", OUT + "countries.bin");
        sounds(SRC + "sounds.txt", OUT, "stubs/server/packages/enus/");
        fonts(SRC + "strings_en.txt", OUT + "i/bitmap_fonts/");
    }

    static List<String> lines(String path) throws IOException {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Only a "#" in the first column marks a comment; an indented "#" line is kept as data.
     */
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
            // Every line needs a tab; without one, indexOf gives -1 and substring throws.
            int tab = line.indexOf('\t');
            table.put(Integer.valueOf(line.substring(0, tab)), line.substring(tab + 1).replace("\\n", "\n"));
        }
        // Ids need not be contiguous. An empty file makes lastKey throw. With ids 0 and 2, count
        // is 3 and id 1 gets an empty string.
        int count = table.lastKey() + 1;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyOut = new DataOutputStream(body);
        int[] offsets = new int[count];
        for (int id = 0; id < count; id++) {
            // Offsets count from the start of the string data, not the file. For "Hi" at id 0,
            // then ids 1 and 2, the offsets are 0, 4 and 6, since writeUTF adds a 2-byte length.
            offsets[id] = body.size();
            String text = table.get(id);
            bodyOut.writeUTF(text == null ? "" : text);
        }
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(out))) {
            // This is the word the reader skips unread.
            o.writeInt(0);
            o.writeInt(count);
            for (int offset : offsets) {
                o.writeInt(offset);
            }
            o.write(body.toByteArray());
        }
    }

    /** Each entry: int32 tag, then the value in the type the tag has in CustomizationLoader. */
    static void customization(String in, String out) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(out))) {
            for (String line : lines(in)) {
                if (skip(line)) {
                    continue;
                }
                // The split is limited to 3 parts so a utf value keeps its inner spaces.
                String[] f = line.trim().split(" +", 3);
                o.writeInt(Integer.parseInt(f[0]));
                // A missing value becomes "": bool gives false, and int or byte throws
                // NumberFormatException.
                String value = f.length > 2 ? f[2] : "";
                switch (f[1]) {
                case "bool":
                    o.writeBoolean(Boolean.parseBoolean(value));
                    break;
                case "int":
                    o.writeInt(Integer.parseInt(value));
                    break;
                case "byte":
                    // Only the low 8 bits are written, so 300 ends up as 44.
                    o.writeByte(Integer.parseInt(value));
                    break;
                case "utf":
                    o.writeUTF(value);
                    break;
                case "list":
                    // An empty list writes a count of 0 and no items.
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
            // The first field is a resource path starting with "/". Dropping the "/" places the
            // file under outDir.
            File file = new File(outDir + f[0].substring(1));
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    BufferedImage.TYPE_INT_ARGB), "png", file);
        }
    }

    /**
     * /s/sound.bin (SoundIndex layout: int16 n, n UTF paths) and a blank prompt per path (50 ms);
     * prompt i of the stand-in's voice package is packageDir/i.wav (100 ms).
     */
    static void sounds(String in, String outDir, String packageDir) throws IOException {
        List<String> paths = new java.util.ArrayList<>();
        for (String line : lines(in)) {
            if (!skip(line)) {
                paths.add(line.trim());
            }
        }
        new File(packageDir).mkdirs();
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(outDir + "s/sound.bin"))) {
            // A prompt's index is its line position in sounds.txt, so path i and packageDir/i.wav
            // belong together.
            o.writeShort(paths.size());
            for (int i = 0; i < paths.size(); i++) {
                o.writeUTF(paths.get(i));
                // 400 samples at 8000 Hz last 50 ms; 800 samples last 100 ms.
                silence(new File(outDir + paths.get(i).substring(1)), 400);
                silence(new File(packageDir + i + ".wav"), 800);
            }
        }
    }

    /** A PCM WAV of that many silent samples, 8 kHz 8-bit mono. */
    static void silence(File file, int samples) throws IOException {
        file.getParentFile().mkdirs();
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: 400 samples give a 444-byte file and a size of
        // 436.
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16);
        // The fields are PCM format 1, mono, 8000 Hz, byte rate 8000 (rate times one byte), block
        // align 1 and 8 bits.
        b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) {
            // In unsigned 8-bit PCM, 0x80 is the zero level, so these bytes play as silence.
            b.put((byte) 0x80);
        }
        Files.write(file.toPath(), b.array());
    }

    /**
     * /countries.bin (CountryTable.readData): int16 icon count, each icon (int16 length, PNG),
     * byte row count, each row (UTF name, int16 entry count, each entry: UTF name, UTF code,
     * UTF type, int16 icon index). One icon, a blank 16x11 flag, serves every entry.
     */
    static void countries(String in, String out) throws IOException {
        // A LinkedHashMap keeps the groups in the order they first appear. Each line needs four
        // tab-separated fields, which are not trimmed.
        java.util.LinkedHashMap<String, List<String[]>> rows = new java.util.LinkedHashMap<>();
        for (String line : lines(in)) {
            if (!skip(line)) {
                String[] f = line.split("\t");
                rows.computeIfAbsent(f[0], k -> new java.util.ArrayList<>()).add(f);
            }
        }
        ByteArrayOutputStream flag = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 11, BufferedImage.TYPE_INT_ARGB), "png", flag);
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(out))) {
            o.writeShort(1);
            o.writeShort(flag.size());
            o.write(flag.toByteArray());
            // The row count is a single byte, so more than 255 groups would wrap.
            o.writeByte(rows.size());
            for (java.util.Map.Entry<String, List<String[]>> row : rows.entrySet()) {
                o.writeUTF(row.getKey());
                o.writeShort(row.getValue().size());
                for (String[] f : row.getValue()) {
                    o.writeUTF(f[1]);
                    o.writeUTF(f[2]);
                    o.writeUTF(f[3]);
                    // Every entry points at icon 0, the one blank flag.
                    o.writeShort(0);
                }
            }
        }
    }

    /**
     * The bitmap font pages BitmapFont reads (FontPage layout), font "f", page "0" (AppConstants'
     * fontName and glyphOrder): bold ("b") and plain ("p") at each size of its sizeTable, drawn
     * from the system sans-serif font for the chars the string table uses; other chars in the
     * page's range get no glyph (-1), so the font draws them as boxes.
     */
    static void fonts(String stringsIn, String outDir) throws IOException {
        java.util.TreeSet<Character> chars = new java.util.TreeSet<>();
        for (String line : lines(stringsIn)) {
            if (!skip(line)) {
                for (char c : line.substring(line.indexOf('\t') + 1).replace("\\n", "").toCharArray()) {
                    // Spaces and control chars get no glyph; the space width travels in the header
                    // instead.
                    if (c > ' ') {
                        chars.add(c);
                    }
                }
            }
        }
        new File(outDir).mkdirs();
        // If no string has a visible char, first() throws NoSuchElementException.
        char first = chars.first();
        char last = chars.last();
        // These sizes have to match AppConstants' sizeTable.
        for (int size : new int[] {12, 16, 20, 24}) {
            for (String style : new String[] {"b", "p"}) {
                java.awt.Font font = new java.awt.Font(java.awt.Font.SANS_SERIF,
                        style.equals("b") ? java.awt.Font.BOLD : java.awt.Font.PLAIN, size);
                java.awt.FontMetrics m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
                        .createGraphics().getFontMetrics(font);
                int height = m.getAscent() + m.getDescent();
                // Each page gets a fresh buffer. It collects every drawn glyph's alpha, in char
                // order, after all the widths.
                ByteArrayOutputStream alpha = new ByteArrayOutputStream();
                try (DataOutputStream o = new DataOutputStream(
                        new FileOutputStream(outDir + "f_" + size + "_" + style + "_0"))) {
                    o.writeChar(first);
                    o.writeChar(last);
                    int space = m.charWidth(' ');
                    // The header holds glyph height, line height, ascent, 0, a tab width of four
                    // spaces, and the space width. Each is cast to one byte.
                    o.write(new byte[] {(byte) height, (byte) m.getHeight(), (byte) m.getAscent(), 0,
                            (byte) (4 * space), (byte) space});
                    for (char c = first; c <= last; c++) {
                        // Chars missing from the strings write -1 (0xFF). A zero width writes no
                        // pixels.
                        int w = chars.contains(c) ? m.charWidth(c) : -1;
                        o.writeByte(w);
                        if (w > 0) {
                            BufferedImage glyph = new BufferedImage(w, height, BufferedImage.TYPE_INT_ARGB);
                            java.awt.Graphics2D g = glyph.createGraphics();
                            g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                                    java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                            g.setFont(font);
                            g.drawString(String.valueOf(c), 0, m.getAscent());
                            for (int y = 0; y < height; y++) {
                                for (int x = 0; x < w; x++) {
                                    // Only the alpha byte is kept, one per pixel, row by row: a
                                    // 7-wide glyph 15 high adds 105 bytes.
                                    alpha.write(glyph.getRGB(x, y) >>> 24);
                                }
                            }
                        }
                    }
                    o.write(alpha.toByteArray());
                }
            }
        }
    }
}
