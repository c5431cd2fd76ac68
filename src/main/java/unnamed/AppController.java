package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Owner of the developer settings form (DeveloperScreen): persists the developer settings and
 * wipes the record stores.
 */
public class AppController extends Handler {

    public AppController(int index, Game owner) {
        super(index, owner);
    }

    /**
     * Deletes every record store of the MIDlet suite.
     */
    public void deleteRms() {
        String[] names = javax.microedition.rms.RecordStore.listRecordStores();
        // listRecordStores gives null rather than an empty array when the suite has no stores.
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; ++i) {
            // Each delete has its own try, so one failing store does not stop the others from
            // being deleted.
            try {
                javax.microedition.rms.RecordStore.deleteRecordStore(names[i]);
            } catch (Exception e) {
                // A store still open or already gone is skipped.
            }
        }
    }

    public void saveDeveloperSettings(String navServer, String userName, int debugLevel,
            int loggingMethod, boolean logGps, int demoSpeedPercent, int repositorySize,
            boolean useIsrael, boolean disableTraffic, boolean forceBtGps, boolean testDriveMode,
            boolean doProfiling) {
        Settings.server = navServer;
        Settings.userName = userName;
        Settings.loggerLevel = debugLevel;
        Settings.loggingMethod = loggingMethod;
        Settings.logGps = logGps;
        ReplayPositionProvider.speedPercent = demoSpeedPercent;
        Settings.repositorySize = repositorySize;
        AppConstants.israelMap = useIsrael;
        Settings.trafficDisabled = disableTraffic;
        Settings.forceBtGps = forceBtGps;
        Settings.useReplay = testDriveMode;
        Settings.doProfiling = doProfiling;
        // The Settings fields are assigned before store, so the stored copy holds the new values.
        Settings.store(950);
        // The guidance thread swaps the positioning engine (test drive or GPS) now.
        ((NavigationHost) owner).routeState.restartPending = true;
    }

    /**
     * The image with the given id from the cache, or null when it is not there.
     */
    public static Image loadImage(int id, Hashtable images, boolean cache) {
        // Keys are Integer objects. A null map gives null, the same as a missing id.
        if (images == null) {
            return null;
        }
        return (Image) images.get(new Integer(id));
    }
}
