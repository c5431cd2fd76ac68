/*
 * Builds, caches and hands out the handlers and controllers used with a Game host, keyed by
 * integer id. init must run first: it stores the Game and creates the three tables.
 * startPrimaryHandler and startSecondaryHandlers then build fixed handlers and controllers that
 * are kept in fields rather than tables. getHandler maps several ids onto one shared cache entry,
 * createHandler builds and caches a missing handler, and getSession builds a controller, fetching
 * or creating the handler of the same id when none is passed. Some ids build different classes, or
 * nothing, depending on static Config flags, so those flags must be loaded beforehand.
 */
package unnamed;

import java.util.Hashtable;

public class HandlerRegistry {

    /**
     * Game passed to every handler built here; set by init.
     */
    public Game host;

    /**
     * Handlers built by createHandler, keyed by Integer id. Several ids can share one entry under
     * a single key, such as 206 for 206 to 212.
     */
    public Hashtable handlers;
    /**
     * Controllers built by getSession, keyed by Integer session id. Sessions 2 and 3 are looked up
     * in the controller fields instead of this table.
     */
    public Hashtable sessions;
    /**
     * Controllers keyed by name, filled by getNamedSession (when asked to cache) and by
     * registerNamedSession.
     */
    public Hashtable namedSessions;
    /**
     * Id for the next NamedController; it starts at 1000 and only grows.
     */
    public int nextSessionId;

    /**
     * Session 2's controller, built by startPrimaryHandler around primaryHandler.
     */
    public Controller extraController;
    /**
     * Session 3's controller, built by startPrimaryHandler around primaryHandler.
     */
    public Controller controller3;
    public PrimaryHandler primaryHandler;
    public SecondaryHandler secondaryHandler;
    /**
     * Handler for ids 400, 401 and 405, built by startSecondaryHandlers.
     */
    public RouteRequestHandler dataHandler;

    public HandlerRegistry() {
    }

    /**
     * Must be called before any other method, since the tables are null until then. Calling it
     * again drops every cached handler, session and named session and restarts named ids at 1000,
     * but leaves the handler and controller fields as they were.
     */
    public void init(Game game) {
        host = game;
        handlers = new Hashtable();
        sessions = new Hashtable();
        namedSessions = new Hashtable();
        nextSessionId = 1000;
    }

    /**
     * Builds the handler for ids -1, 1, 4, 6 and 110 and the two controllers that wrap it. Each
     * object gets onExit or reset right after construction, the same step that createHandler and
     * getSession apply to what they build. These live in fields rather than tables, so a second
     * call replaces them.
     */
    public Handler startPrimaryHandler() {
        primaryHandler = new PrimaryHandler(-1, host);
        primaryHandler.onExit();
        controller3 = new Controller3(3, primaryHandler);
        controller3.reset();
        extraController = new ExtraController(primaryHandler);
        extraController.reset();
        return primaryHandler;
    }

    /**
     * Builds the handler for ids 100, 204, 215 and 220 and the handler for 400, 401 and 405, and
     * returns the latter.
     */
    public Handler startSecondaryHandlers() {
        secondaryHandler = new SecondaryHandler(100, host);
        secondaryHandler.onExit();
        dataHandler = new RouteRequestHandler(400, host);
        dataHandler.onExit();
        return dataHandler;
    }

    /**
     * Returns an existing handler without building one, or null if none is found. For the fixed
     * ids, a set field is returned directly. Every other id is first mapped to its cache key and
     * then looked up in handlers, for example 219 to 218 or 901 to 1000.
     */
    public Handler getHandler(int handlerId) {
        Handler resolved = null;
        // Ids that share one handler are mapped to the id it is cached under.
        switch (handlerId) {
        case -1:
        case 1:
        case 4:
        case 6:
        case 110:
            resolved = primaryHandler;
            break;
        case 100:
        case 204:
        case 215:
        case 220:
            resolved = secondaryHandler;
            break;
        case 205:
            // 205 returns the handler cached under 213. createHandler(205) builds nothing itself,
            // so it only yields a handler after 213 has been created.
            handlerId = 213;
            break;
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
            // Ids 207 to 212 all resolve to the one cached under 206, where createHandler caches
            // the handler it builds for any of them.
            handlerId = 206;
            break;
        case 218:
        case 219:
            handlerId = 218;
            break;
        case 300:
        case 301:
        case 302:
            handlerId = 300;
            break;
        case 400:
        case 401:
        case 405:
            resolved = dataHandler;
            break;
        case 700:
        case 701:
            handlerId = 700;
            break;
        case 702:
            handlerId = 702;
            break;
        case 901:
            // 901 shares the handler cached under 1000.
            handlerId = 1000;
            break;
        case 950:
        case 951:
            handlerId = 950;
            break;
        default:
            break;
        }

        // Reached when no fixed field applies or that field is still null; an unmapped id is
        // looked up as given.
        if (resolved == null) {
            Integer id = new Integer(handlerId);
            resolved = (Handler) handlers.get(id);
        }
        return resolved;
    }

    /**
     * Returns the handler for an id, building and caching a new one if needed. Returns null for
     * ids with no handler here and for feature ids whose Config flag is false. Those nulls are not
     * cached, so a later call after the flag changes can still build the handler.
     */
    public Handler createHandler(int handlerId) {
        // Gets or Creates a new handler type.
        Handler resolved;
        // Shared ids resolve through getHandler first, so for example 301 returns the handler
        // already built for 300.
        if ((resolved = getHandler(handlerId)) != null) {
            return resolved;
        }

        String wrongIdPrefix = "getHandler: wrong hdl=";
        switch (handlerId) {
        case 5:
            resolved = new OptionToggles(handlerId, host);
            break;
        case 101:
            resolved = new MapScreen(handlerId, host);
            break;
        case 102:
            resolved = new Handler102(handlerId, host);
            break;
        // 202, 203 and 651, like 402, 403, 800, 600, 602, 611 and 612 below, build no handler: the
        // call returns null and caches nothing.
        case 202:
        case 203:
        case 651:
            new StringBuffer().append(wrongIdPrefix).append(handlerId).toString();
            break;
        case 206:
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
            // Config.flag99 chooses which class implements this group. Its value comes from tag 99
            // of the customization file, so it must be loaded before the first call. The handler is
            // cached under 206, where getHandler looks up every id of the group.
            handlerId = 206;
            if (Config.flag99) {
                resolved = new DataApp(handlerId, host);
            } else {
                resolved = new Handler206(handlerId, host);
            }
            break;
        case 213:
            resolved = new SettingsScreen(handlerId, host);
            break;
        case 216:
            resolved = new LanguageScreen(handlerId, host);
            break;
        case 218:
        case 219:
            // With Config.flag19 false nothing is built and null is returned. Because nothing is
            // cached, the next call checks the flag again.
            if (Config.flag19) {
                // This handler is always built and cached with id 218, so 219 shares it.
                handlerId = 218;
                resolved = new AppRef(218, host);
            }
            break;
        case 222:
            resolved = new CountryLoadTask(handlerId, host);
            break;
        case 300:
        case 301:
        case 302:
            // The handler is built and cached with id 300, where getHandler looks up 301 and 302.
            handlerId = 300;
            resolved = new Handler300(300, host);
            break;
        case 402:
        case 403:
        case 800:
            new StringBuffer().append(wrongIdPrefix).append(handlerId).toString();
            break;
        case 404:
            // The record list's owner (session 404, the guidance screen's dialog 404).
            resolved = new RecordApp(handlerId, host);
            break;
        case 499:
            resolved = new Handler499(handlerId, host);
            break;
        case 500:
        case 504:
        case 505:
            // Each of 500, 504 and 505 gets its own Handler500 instance, cached under its own id.
            resolved = new Handler500(handlerId, host);
            break;
        case 600:
        case 602:
            new StringBuffer().append(wrongIdPrefix).append(handlerId).toString();
            break;
        case 601:
            resolved = new DialSettings(handlerId, host);
            break;
        case 610:
            resolved = new Handler610(handlerId, host);
            break;
        case 611:
        case 612:
            new StringBuffer().append(wrongIdPrefix).append(handlerId).toString();
            break;
        case 650:
            resolved = new AppModel(handlerId, host);
            break;
        case 652:
            resolved = new Updater(652, host);
            break;
        case 700:
        case 701:
            handlerId = 700;
            // 700 and 701 share one Handler700 cached under 700, built only when Config.flag1 is
            // true.
            if (Config.flag1) {
                resolved = new Handler700(700, host);
            }
            break;
        case 702:
            handlerId = 702;
            if (Config.flag1) {
                resolved = new Handler702(702, host);
            }
            break;
        case 901:
        case 1000:
        case 1001:
            // The handler is built with id 1000 for all three ids. 901 is cached under 1000, where
            // getHandler looks it up; 1000 and 1001 under the requested id.
            if (handlerId == 901) {
                handlerId = 1000;
            }
            resolved = new Handler1000(1000, host);
            break;
        case 950:
            resolved = new AppController(handlerId, host);
            break;
        default:
            break;
        }
        // The cache key is the id after mapping. Example: createHandler(209) finds nothing, builds
        // the group handler and stores it under 206, so a later getHandler(207) maps 207 to 206
        // and returns that same handler.
        if (resolved != null) {
            resolved.onExit();
            Integer cacheId = new Integer(handlerId);
            handlers.put(cacheId, resolved);
        }
        return resolved;
    }

    /**
     * Returns the controller for a session id, building it on first use. handler is the handler
     * it is built with. When handler is null, the handler for the same id is fetched or
     * created. Returns null for unknown ids and for ids whose feature flag is off.
     */
    public Controller getSession(int sessionId, Handler handler) {
        Integer cacheId = new Integer(sessionId);
        Controller resolved;
        // Sessions 2 and 3 are looked up in the fields set by startPrimaryHandler rather than in
        // sessions.
        switch (sessionId) {
        case 3:
            resolved = controller3;
            break;
        case 2:
            resolved = extraController;
            break;
        default:
            resolved = (Controller) sessions.get(cacheId);
        }
        if (resolved != null) {
            return resolved;
        }

        // createHandler receives the session id itself. An id with no handler therefore passes
        // null to its controller, as with 203. For a shared id such as 209, the controller gets
        // the group handler cached under 206.
        if (handler == null) {
            handler = createHandler(sessionId);
        }
        switch (sessionId) {
        // Controller1 is the only controller built without the handler.
        case 1:
            resolved = new Controller1(sessionId);
            break;
        case 3:
            resolved = new Controller3(sessionId, handler);
            break;
        case 4:
            resolved = new Controller4(sessionId, handler);
            break;
        case 5:
            resolved = new SettingsForm(sessionId, handler);
            break;
        case 6:
            resolved = new ListScreen(sessionId, handler);
            break;
        case 9:
            resolved = new PreferencesScreen(sessionId, handler);
            break;
        case 100:
            resolved = new Controller100(sessionId, handler);
            break;
        case 101:
            resolved = new MainMenuScreen(sessionId, handler);
            break;
        case 102:
            resolved = new Controller102(sessionId, handler);
            break;
        case 110:
            resolved = new Controller110(sessionId, handler);
            break;
        case 112:
            resolved = new Controller112(sessionId, handler);
            break;
        case 202:
            resolved = new Controller202(sessionId, handler);
            break;
        case 203:
            resolved = new Controller203(sessionId, handler);
            break;
        case 204:
            resolved = new Controller204(sessionId, handler);
            break;
        case 205:
            // Flag-gated ids leave resolved null when their flag is off. Nothing is cached, so the
            // flag is checked again on the next call.
            if (Config.flag8) {
                resolved = new ProfileScreen(sessionId, handler);
            }
            break;
        case 206:
            if (Config.flag99) {
                resolved = new RouteInfoScreen(sessionId, handler);
            } else {
                resolved = new Controller206(sessionId, handler);
            }
            break;
        case 207:
        // 207 and 209 build the same class, but each gets its own instance under its own session
        // id, unlike the single handler they share.
        case 209:
            if (Config.flag99) {
                resolved = new Controller207(sessionId, handler);
            } else {
                resolved = new BasicController207(sessionId, handler);
            }
            break;
        case 208:
            resolved = new Controller208(sessionId, handler);
            break;
        case 210:
            if (Config.flag99) {
                resolved = new Controller210(sessionId, handler);
            }
            break;
        case 211:
            if (Config.flag99) {
                resolved = new Controller211(sessionId, handler);
            }
            break;
        case 212:
            if (Config.flag99) {
                resolved = new TextViewScreen(sessionId, handler);
            }
            break;
        case 215:
            if (Config.flag99) {
                resolved = new Controller215(sessionId, handler);
            } else {
                resolved = new BasicController215(sessionId, handler);
            }
            break;
        case 216:
            resolved = new Controller216(sessionId, handler);
            break;
        case 217:
            if (Config.flag11) {
                resolved = new Controller217(sessionId, handler);
            }
            break;
        case 218:
            if (Config.flag19) {
                resolved = new MenuScreen(sessionId, handler);
            }
            break;
        case 219:
            if (Config.flag19) {
                resolved = new Controller219(sessionId, handler);
            }
            break;
        case 220:
            if (Config.flag99) {
                resolved = new Controller220(sessionId, handler);
            }
            break;
        case 222:
            resolved = new Controller222(sessionId, handler);
            break;
        case 300:
            resolved = new PlaceScreen(sessionId, handler);
            break;
        case 400:
            resolved = new Controller400(sessionId, handler);
            break;
        case 401:
            resolved = new Controller401(sessionId, handler);
            break;
        case 403:
            resolved = new Controller403(sessionId, handler);
            break;
        case 404:
            resolved = new RecordListScreen(sessionId, handler);
            break;
        case 405:
            if (Config.extrasEnabled) {
                resolved = new Controller405(sessionId, handler);
            }
            break;
        case 499:
            resolved = new Controller499(sessionId, handler);
            break;
        case 500:
            resolved = new Controller500(sessionId, handler);
            break;
        case 502:
            resolved = new Controller502(sessionId, handler);
            break;
        case 503:
            resolved = new Controller503(sessionId, handler);
            break;
        case 504:
            resolved = new Controller504(sessionId, handler);
            break;
        case 505:
            resolved = new Controller505(sessionId, handler);
            break;
        case 600:
            resolved = new Controller600(sessionId, handler);
            break;
        case 601:
            resolved = new DialingCodeForm(sessionId, handler);
            break;
        case 602:
            resolved = new Controller602(sessionId, handler);
            break;
        case 610:
            resolved = new Controller610(sessionId, handler);
            break;
        case 611:
            resolved = new Controller611(sessionId, handler);
            break;
        case 612:
            resolved = new Controller612(sessionId, handler);
            break;
        case 650:
            resolved = new Controller650(sessionId, handler);
            break;
        case 651:
            resolved = new EditFormScreen(sessionId, handler);
            break;
        case 701:
            if (Config.flag1) {
                resolved = new Controller701(sessionId, handler);
            }
            break;
        case 702:
            if (Config.flag1) {
                resolved = new Controller702(sessionId, handler);
            }
            break;
        // 800 and 801 both build a Controller800, each a separate instance cached under its own
        // id.
        case 800:
            if (Config.extrasEnabled) {
                resolved = new Controller800(sessionId, handler);
            }
            break;
        case 801:
            if (Config.extrasEnabled) {
                resolved = new Controller800(sessionId, handler);
            }
            break;
        case 901:
            resolved = new Controller901(sessionId, handler);
            break;
        case 950:
            resolved = new DeveloperScreen(sessionId, handler);
            break;
        case 1001:
            resolved = new Controller1001(sessionId, handler);
            break;
        default:
            break;
        }

        // reset runs once, when the controller is first built, not on later cache hits.
        if (resolved != null) {
            resolved.reset();
            sessions.put(cacheId, resolved);
        }
        return resolved;
    }

    /**
     * Looks up the name exactly as given, with no case change.
     */
    public boolean hasNamedSession(String name) {
        return namedSessions.containsKey(name);
    }

    /**
     * Returns the controller cached under the name, or creates a NamedController with the next
     * free id. It is cached only when cacheResult is true, so an uncached call makes a new
     * controller each time. Returns null once ids reach 2000, which allows at most 1000 named
     * sessions, 1000 to 1999.
     */
    public Controller getNamedSession(String name, Handler handler, boolean cacheResult) {
        Controller result = null;
        // A name already in the table returns its controller whatever cacheResult is, including
        // controllers added by registerNamedSession.
        if ((result = (Controller) namedSessions.get(name)) != null) {
            return result;
        }

        // Named sessions take ids below 2000.
        if (nextSessionId > 2000) {
            return null;
        }
        if (nextSessionId >= 2000) {
            return null;
        }
        // The id is taken and advanced even when cacheResult is false, so uncached calls also use
        // up the 1000 available ids.
        result = new NamedController(nextSessionId++, name, handler);
        result.reset();
        if (cacheResult) {
            namedSessions.put(name, result);
        }
        return result;
    }

    /**
     * Adds a controller under the lowercased name. Returns false and changes nothing when that key
     * already exists or the controller is null, so a name differing only in case from an existing
     * key counts as taken. name must not be null, since toLowerCase is called on it first.
     */
    public boolean registerNamedSession(String name, Controller controller) {
        if (namedSessions.containsKey(name.toLowerCase())) {
            return false;
        }
        if (controller == null) {
            return false;
        }
        namedSessions.put(name.toLowerCase(), controller);
        return true;
    }

}
