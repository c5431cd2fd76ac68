/*
 * Keeps each setting as a static field that all screens share, and saves a subset of them to the
 * RMS store "settings" as one record. store writes that subset with a DataOutputStream into record
 * 1, and load reads it back with a DataInputStream in the same field order, so the two lists must
 * change together. Values outside the subset, such as most JAD values and the guidance flags, live
 * only in memory and start from their initial values on each run.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * The user's settings, plus the values the JAD sets at startup (BaseMidlet.run).
 */
public class Settings {
    // From the JAD
    public static String server = null;
    public static String appVersion = null;
    public static String softwareVersion = null;
    public static String buildNumber = null;
    public static String resourceNumber = null;
    /**
     * Also saved with the settings; load replaces this value with the saved one whenever the
     * record reads that far.
     */
    public static int loggerLevel = 0;
    public static int corridorRadius = 0;
    public static int originRadius = 0;
    public static int destinationRadius = 0;

    /** The chosen locale code; empty until the user picks one. */
    public static String locale = "";

    // Developer settings
    public static String userName = null;
    public static boolean logGps = false;
    public static int repositoryMode = 0;
    public static int repositorySize = 0;
    public static int bufferSize = 0;
    public static int httpBufferSize = 0;
    public static int loggingMethod = 0;
    public static boolean trafficDisabled = false;
    public static boolean forceBtGps = false;
    public static boolean useReplay = false;
    public static boolean doProfiling = false;
    public static boolean debug = false;

    // Licence and menu state
    public static boolean enabled = false;
    public static boolean extended = false;
    public static boolean driveFromEnabled = false;

    // Guidance
    public static boolean alertsEnabled = false;
    public static boolean dayMode = true;
    public static boolean soundOn = true;
    public static boolean routeOption = false;
    public static boolean routeActive = false;
    public static boolean autoRoute = false;
    public static boolean optionRejected = false;
    public static boolean preferredRoute = false;
    public static byte defaultMode = 0;
    public static int routeLimit = 0;
    /** The guidance map view: its size in pixels and map units to the pixel. */
    public static int defaultWidth = 240;
    public static int defaultHeight = 240;
    public static int defaultScale = 4;
    public static int zoomLevel = 0;
    public static boolean smoothMap = false;
    public static boolean flipped = false;
    public static boolean speedCam = false;
    public static boolean showAlerts = false;
    public static boolean cameraAlerts = false;
    public static int soundMode = 0;
    public static int startDelay = 0;
    /** The saved map position (where the position was last known); viewDirty is set when it changes. */
    public static PositionFix viewport = new PositionFix();
    public static boolean viewDirty = false;

    // Settings screen
    public static boolean showPosition = false;
    public static boolean navigating = false;
    public static boolean trackingAvailable = false;
    public static boolean drOnly = false;
    public static boolean voiceAvailable = false;
    public static boolean roadUpdates = false;
    public static byte routeMode = 0;
    public static int units = 2;
    public static int instructionDistance = 100;
    /** String ids of the two sort orders (ascending, descending). */
    public static int[] sortOrderLabels = {232, 233};
    public static byte sortOrder = 0;
    public static int searchFields = 0;
    public static boolean mapBoxSearch = true;
    public static int instructionOptions = 0;
    public static boolean instructionsAvailable = false;
    public static boolean fetchOutdatedRoadInfo = false;
    public static int compactDisplay = 0;
    public static boolean changed = false;

    /** The guidance view shown last (session 400, or 401 without the map); guidance shows it again. */
    public static int currentRouteIndex = 400;
    public static short labelId = 0;
    /** String id of the place screen's walk button ("Walk", as help page 300 names it). */
    public static int walkLabel = 402;
    public static int startPosition = 0;

    public static void init(MainView mainView) {
    }

    /** The RMS store that keeps the user's settings in its first record. */
    private static final String STORE_NAME = "settings";

    /**
     * Reads the saved settings from RMS; without a saved record the values stay as they are.
     */
    public static void load() {
        // The store is closed before parsing; the parse below reads only the returned array.
        RecordStore store = RecordStores.openStore(STORE_NAME);
        byte[] data = RecordStores.readRecord(store, 1);
        if (store != null) {
            store.close();
        }
        if (data == null) {
            return;
        }
        // Fields are read in the order store writes them; if the record ends early, a read throws
        // EOFException, fields read so far keep their new values and the rest keep their current
        // ones.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            locale = in.readUTF();
            String s = in.readUTF();
            // store writes an absent name as an empty string, so empty reads back as null.
            userName = s.length() == 0 ? null : s;
            s = in.readUTF();
            // An empty saved server leaves the current value, such as one the JAD set, in place.
            if (s.length() != 0) {
                server = s;
            }
            showPosition = in.readBoolean();
            drOnly = in.readBoolean();
            roadUpdates = in.readBoolean();
            // routeMode and sortOrder are single bytes, matching writeByte in store, so any byte
            // value round-trips exactly.
            routeMode = in.readByte();
            units = in.readInt();
            instructionDistance = in.readInt();
            sortOrder = in.readByte();
            compactDisplay = in.readInt();
            searchFields = in.readInt();
            mapBoxSearch = in.readBoolean();
            instructionOptions = in.readInt();
            fetchOutdatedRoadInfo = in.readBoolean();
            dayMode = in.readBoolean();
            soundOn = in.readBoolean();
            routeOption = in.readBoolean();
            loggerLevel = in.readInt();
            loggingMethod = in.readInt();
            logGps = in.readBoolean();
            repositoryMode = in.readInt();
            repositorySize = in.readInt();
            trafficDisabled = in.readBoolean();
            forceBtGps = in.readBoolean();
            useReplay = in.readBoolean();
            doProfiling = in.readBoolean();
            // Only the viewport's coordinates are saved; viewDirty is not touched here.
            viewport.x = in.readInt();
            viewport.y = in.readInt();
            bufferSize = in.readInt();
            httpBufferSize = in.readInt();
        } catch (IOException e) {
        }
    }

    /**
     * Saves the settings to RMS, replacing the saved record; reason tells who asked.
     */
    public static void store(int reason) {
        // Builds the whole record in memory first, so nothing reaches RMS unless every field was
        // serialised.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        RecordStore store = null;
        try {
            out.writeUTF(locale);
            // writeUTF cannot take null, so absent values go out as empty strings that load maps
            // back.
            out.writeUTF(userName == null ? "" : userName);
            out.writeUTF(server == null ? "" : server);
            out.writeBoolean(showPosition);
            out.writeBoolean(drOnly);
            out.writeBoolean(roadUpdates);
            out.writeByte(routeMode);
            out.writeInt(units);
            out.writeInt(instructionDistance);
            out.writeByte(sortOrder);
            out.writeInt(compactDisplay);
            out.writeInt(searchFields);
            out.writeBoolean(mapBoxSearch);
            out.writeInt(instructionOptions);
            out.writeBoolean(fetchOutdatedRoadInfo);
            out.writeBoolean(dayMode);
            out.writeBoolean(soundOn);
            out.writeBoolean(routeOption);
            out.writeInt(loggerLevel);
            out.writeInt(loggingMethod);
            out.writeBoolean(logGps);
            out.writeInt(repositoryMode);
            out.writeInt(repositorySize);
            out.writeBoolean(trafficDisabled);
            out.writeBoolean(forceBtGps);
            out.writeBoolean(useReplay);
            out.writeBoolean(doProfiling);
            // viewport must be non-null here; its x and y follow the flags and precede the two
            // buffer sizes.
            out.writeInt(viewport.x);
            out.writeInt(viewport.y);
            out.writeInt(bufferSize);
            out.writeInt(httpBufferSize);
            // Worked size: 13 booleans, 2 bytes and 13 ints take 67 bytes, plus 2 length bytes and
            // the UTF-8 text per string; locale "en" with no name or server gives 67 + 6 + 2 = 75
            // bytes.
            byte[] data = bytes.toByteArray();
            // Opens with creation allowed, so the first save also creates the store that load
            // reads.
            store = new RecordStores().open(STORE_NAME, true);
            // An empty store gets the record added; otherwise record 1, the one load reads, is
            // overwritten in place.
            if (store.size() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.writeRecord(1, data, 0, data.length);
            }
            // changed is cleared only after the write; any exception skips this line and leaves it
            // as it was.
            changed = false;
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            // Closed on every path where the open succeeded, including failed writes.
            if (store != null) {
                store.close();
            }
        }
    }

    /**
     * Records the guidance view id that getCurrentRouteIndex later returns; there is no range
     * check, so any int is kept.
     */
    public static void setScreen(int id) {
        currentRouteIndex = id;
    }

    /**
     * Returns 400 until setScreen changes it.
     */
    public static int getCurrentRouteIndex() {
        return currentRouteIndex;
    }

    public static short getLabelId() {
        return labelId;
    }

    public static int getWalkLabel() {
        return walkLabel;
    }

    /**
     * Returns the locale code, empty until one is chosen or load reads a saved one.
     */
    public static String getLanguage() {
        return locale;
    }

    public static int getStartPosition() {
        return startPosition;
    }
}
