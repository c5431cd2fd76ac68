package unnamed;

/**
 * The voice-prompt catalogue read from /s/sound.bin: how many prompts there are and where each
 * prompt's audio lies in the JAR. The catalogue layout belongs to the voice-prompt job; until it
 * is read, the catalogue is empty.
 */
public class SoundIndex {
    private static byte[] data;
    private static String[] paths = new String[0];

    public static void load(byte[] bytes) {
        data = bytes;
    }

    public static int count() {
        return paths.length;
    }

    public static String path(int index) {
        return paths[index];
    }
}
