/*
 * Reads a binary customization resource from the classpath into static fields of Config. load
 * finds /customization.bin through this class's own Class object, which is kept in a static field
 * after the first lookup. It then reads a four-byte tag and hands the stream to readEntry, which
 * reads the value whose type that tag fixes and then stores it or discards it. This repeats until
 * a tag read reaches end of stream. The other methods here return null or do nothing, so all input
 * flows through load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class CustomizationLoader extends LoaderBase {
    /**
     * Class object used to locate the resource. It is static, so the name lookup happens once and
     * every instance reuses it on later loads.
     */
    private static Class cachedClass;

    /**
     * Ignores the stream it is given; load reads the customization data itself.
     */
    protected final void readData(DataInputStream stream) {
    }

    /**
     * Returns null for every file name.
     */
    public final InputStream openResource(String fileName) {
        return null;
    }

    /**
     * Returns null for every resource id.
     */
    public final InputStream openResourceById(int resourceId) {
        return null;
    }

    /**
     * Emptied at the start of every load call.
     */
    private StringBuffer buffer = new StringBuffer();

    public CustomizationLoader() {
        super(null);
    }

    /**
     * Returns true once the tag loop has hit end of stream and the resource is closed. Returns
     * false on any other IOException, such as a failed tag read or close. Values stored in Config
     * before that failure stay set.
     */
    public final boolean load() {
        if (this.buffer.length() != 0) {
            this.buffer.delete(0, this.buffer.length());
        }

        try {
            // The first call resolves the class by name and stores it in cachedClass; later calls
            // reuse it. A missing class surfaces as NoClassDefFoundError, which this method does
            // not catch.
            Class loaderClass = cachedClass == null ? (cachedClass = loadClass("unnamed.CustomizationLoader")) : cachedClass;
            InputStream resource;
            // The leading slash makes the path absolute from the classpath root rather than
            // relative to the package directory. The raw stream is kept in resource so it can be
            // closed after the loop.
            DataInputStream stream = new DataInputStream(resource = loaderClass.getResourceAsStream("/customization.bin"));
            boolean done = false;

            while (!done) {
                try {
                    // Each entry is a big-endian int tag followed by its value. Only an
                    // EOFException from reading the tag ends the loop. readEntry swallows every
                    // exception raised while reading a value, including end of stream partway
                    // through one. A truncated last value therefore just ends that entry, and the
                    // next readInt reports end of stream.
                    readEntry(stream, stream.readInt());
                } catch (EOFException e) {
                    done = true;
                }
            }

            // Closes the underlying resource; closing the DataInputStream wrapper would close this
            // same stream.
            resource.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // Reads the value for one tag; values without a setting are read and skipped,
    // any failure or unknown tag ends only this entry.
    private static void readEntry(DataInputStream stream, int tag) {
        try {
            // The tag fixes the value's type and size. readBoolean takes one byte (non-zero is
            // true) and readByte one signed byte. readInt takes four big-endian bytes, and readUTF
            // a two-byte length followed by that many bytes of modified UTF-8. A writer must use
            // the same type for each tag, or every later tag is read from the wrong offset.
            switch (tag) {
            case 1:
                Config.flag1 = stream.readBoolean();
                return;
            case 2:
                Config.extrasEnabled = stream.readBoolean();
                return;
            case 3:
                Config.flag3 = stream.readBoolean();
                return;
            case 4:
                Config.flag4 = stream.readBoolean();
                return;
            case 5:
                Config.flag5 = stream.readBoolean();
                return;
            case 6:
                Config.flag6 = stream.readBoolean();
                return;
            case 7:
                Config.flag7 = stream.readBoolean();
                return;
            case 8:
                Config.flag8 = stream.readBoolean();
                return;
            case 9:
                Config.flag9 = stream.readBoolean();
                return;
            case 10:
                Config.flag10 = stream.readBoolean();
                return;
            case 11:
                Config.flag11 = stream.readBoolean();
                return;
            case 12:
                Config.flag12 = stream.readBoolean();
                return;
            case 13:
                Config.flag13 = stream.readBoolean();
                return;
            case 14:
                Config.flag14 = stream.readBoolean();
                return;
            case 15:
                Config.flag15 = stream.readBoolean();
                return;
            case 16:
                Config.flag16 = stream.readBoolean();
                return;
            case 17:
                Config.flag17 = stream.readBoolean();
                return;
            case 18:
                Config.flag18 = stream.readBoolean();
                return;
            case 19:
                Config.flag19 = stream.readBoolean();
                return;
            case 20:
                Config.text20 = stream.readUTF();
                return;
            case 21:
                Config.text21 = stream.readUTF();
                return;
            case 22:
                Config.text22 = stream.readUTF();
                return;
            case 23:
                Config.text23 = stream.readUTF();
                return;
            case 24:
                Config.number24 = stream.readInt();
                return;
            case 25:
                Config.byte25 = stream.readByte();
                return;
            case 26:
                Config.byte26 = stream.readByte();
                return;
            case 27:
                Config.number27 = stream.readInt();
                return;
            case 28:
                Config.text28 = stream.readUTF();
                return;
            case 29:
                Config.text29 = stream.readUTF();
                return;
            case 30:
                Config.byte30 = stream.readByte();
                return;
            case 31: {
                // A count of zero gives an empty array. A negative count makes the allocation
                // throw, which ends the entry before any string is read and leaves
                // supportedLocales unchanged.
                int count = stream.readInt();
                // The array is stored before it is filled, so if a string read fails, the slots
                // from that index on stay null.
                Config.supportedLocales = new String[count];
                for (int index = 0; index < count; ++index) {
                    Config.supportedLocales[index] = stream.readUTF();
                }
                return;
            }
            case 32:
                Config.number32 = stream.readInt();
                return;
            case 33:
                Config.text33 = stream.readUTF();
                return;
            case 34:
                Config.text34 = stream.readUTF();
                return;
            case 35:
                Config.number35 = stream.readInt();
                return;
            case 36:
                Config.number36 = stream.readInt();
                return;
            case 37:
                Config.number37 = stream.readInt();
                // When bits 4 and 2 are both set, the value collapses to 1. For example, 6 (4|2)
                // and 7 (4|2|1) both become 1, while 5 (only 4) and 3 (only 2) are kept as read.
                if ((Config.number37 & 4) != 0 && (Config.number37 & 2) != 0) {
                    Config.number37 = 1;
                }
                return;
            case 38:
                Config.number38 = stream.readInt();
                return;
            case 39:
                Config.number39 = stream.readInt();
                return;
            case 40:
                Config.number40 = stream.readInt();
                return;
            case 41:
                Config.number41 = stream.readInt();
                return;
            case 42:
                Config.number42 = stream.readInt();
                return;
            case 43:
                Config.number43 = stream.readInt();
                return;
            case 44:
                Config.number44 = stream.readInt();
                return;
            case 45:
                Config.number45 = stream.readInt();
                return;
            case 46:
                Config.number46 = stream.readInt();
                return;
            case 47:
                Config.number47 = stream.readInt();
                return;
            case 48:
                Config.number48 = stream.readInt();
                return;
            case 49:
                Config.number49 = stream.readInt();
                return;
            case 50:
                Config.number50 = stream.readInt();
                return;
            case 51:
                Config.number51 = stream.readInt();
                return;
            case 52:
                Config.number52 = stream.readInt();
                return;
            case 53:
                Config.number53 = stream.readInt();
                return;
            case 54:
                Config.number54 = stream.readInt();
                return;
            case 55:
                Config.number55 = stream.readInt();
                return;
            case 56:
                Config.number56 = stream.readInt();
                return;
            case 57:
                Config.number57 = stream.readInt();
                return;
            case 58:
                Config.number58 = stream.readInt();
                return;
            case 59:
                Config.number59 = stream.readInt();
                return;
            case 60:
                Config.number60 = stream.readInt();
                return;
            case 61:
                Config.number61 = stream.readInt();
                return;
            case 62:
                Config.number62 = stream.readInt();
                return;
            case 63:
                Config.text63 = stream.readUTF();
                return;
            case 64:
                Config.text64 = stream.readUTF();
                return;
            case 65:
                Config.flag65 = stream.readBoolean();
                return;
            case 66:
                // Tags that read without assigning still consume their value, so the next tag
                // starts at the right byte.
                stream.readBoolean();
                return;
            case 67:
                stream.readUTF();
                return;
            case 68:
                stream.readUTF();
                return;
            case 69:
                stream.readUTF();
                return;
            case 70:
                stream.readUTF();
                return;
            case 71:
                stream.readUTF();
                return;
            case 72:
                stream.readUTF();
                return;
            case 73:
            case 76:
            case 91:
            case 92:
            case 93:
            case 94:
                stream.readBoolean();
                return;
            case 74:
            case 89: {
                // Skips a count followed by that many strings; a count of zero or below reads no
                // strings.
                int count = stream.readInt();
                for (int index = 0; index < count; ++index) {
                    stream.readUTF();
                }
                return;
            }
            case 75:
                // An empty first string is the whole entry. Otherwise six more values follow in a
                // fixed order and are read only to move past them.
                if (stream.readUTF().length() != 0) {
                    stream.readUTF();
                    stream.readBoolean();
                    stream.readUTF();
                    stream.readInt();
                    stream.readUTF();
                    stream.readUTF();
                }
                return;
            case 77:
                stream.readInt();
                return;
            case 78:
                Config.flag78 = stream.readBoolean();
                return;
            case 79:
                Config.flag79 = stream.readBoolean();
                return;
            case 80:
                Config.flag80 = stream.readBoolean();
                return;
            case 81:
                Config.flag81 = stream.readBoolean();
                return;
            case 82:
                Config.flag82 = stream.readBoolean();
                return;
            case 83:
                Config.flag83 = stream.readBoolean();
                return;
            case 84:
                Config.flag84 = stream.readBoolean();
                return;
            case 85:
                Config.flag85 = stream.readBoolean();
                return;
            case 86:
                Config.flag86 = stream.readBoolean();
                return;
            case 87:
                Config.flag87 = stream.readBoolean();
                return;
            case 88:
                Config.flag88 = stream.readBoolean();
                return;
            case 90:
                stream.readBoolean();
                return;
            case 95:
                stream.readBoolean();
                return;
            case 96:
                Config.flag96 = stream.readBoolean();
                return;
            case 97:
                Config.flag97 = stream.readBoolean();
                return;
            case 98:
                Config.number98 = stream.readInt();
                return;
            case 99:
                Config.flag99 = stream.readBoolean();
                return;
            case 100:
                Config.text100 = stream.readUTF();
                return;
            case 101:
                Config.text101 = stream.readUTF();
                return;
            case 102:
                Config.text102 = stream.readUTF();
                return;
            case 103:
                Config.text103 = stream.readUTF();
                return;
            default:
                // An unknown tag ends the entry without reading any value bytes, so whatever bytes
                // it carries are read as the next tag. Every tag that can appear in the file needs
                // a case here.
                throw new Exception();
            }
        } catch (Exception e) {
            // End of stream inside a value lands here too, so the caller's loop decides when to
            // stop only from the tag read.
            return;
        }
    }

    private static Class loadClass(String className) {
        try {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, carrying
            // the original message.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
