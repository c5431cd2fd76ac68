package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The voice-prompt catalogue read from /s/sound.bin: how many prompts there are and where each
 * prompt's audio lies in the JAR. Layout: int16 count, then count UTF paths (prompt i is the
 * i-th path).
 */
public class SoundIndex {
    private static String[] paths = new String[0];

    public static void load(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        // A failed read throws before paths is assigned, so the previous catalogue stays in use.
        String[] read = new String[in.readShort()];
        for (int i = 0; i < read.length; i++) {
            read[i] = in.readUTF();
        }
        paths = read;
    }

    public static int count() {
        return paths.length;
    }

    public static String path(int index) {
        // index must be below count(); otherwise the array access throws.
        return paths[index];
    }
}
