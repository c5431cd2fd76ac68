/*
 * Turns route lookups into display labels and speech token streams, and sizes and weights map
 * markers. Lookups go through ConfigAccess into two static scratch objects shared by
 * distanceToElement and scanFirstMatch, so each call overwrites what the previous one left there.
 * encodeSign fills an InstructionEntry's rawBytes and count in a fixed order: an optional
 * continuation token, then a coded instruction found by SpeechTokens.tokensFor, then the target
 * road name, then a header with either the source road name or an icon token. Appends reserve room
 * through ensureCapacity, which grows the int array to the length asked for.
 */
package unnamed;

/**
 * Builds route labels and the spoken instruction token streams for route segments.
 */
public final class RouteLabels {

    /** Shared scratch result for scans; reused to avoid per-lookup allocations. */
    private static ScanResult scratchSearch = new ScanResult();
    /** Shared scratch result for lookups; reused to avoid per-lookup allocations. */
    private static LookupResult scratchRoute = new LookupResult();

    /**
     * Measures the distance from the current position to the start of the current route element.
     * It returns {@code -1} if unknown.
     */
    public static int distanceToElement(ConfigAccess config, ScanResult scan) {
        int dp = -1;
        if (scan.hasPrevious) {
            // The first elements of the route need no look-back.
            boolean first = false;
            // An element equal to the first or second table id is treated as having no predecessor
            // to measure. For such an element the look-back is skipped and only the path-length
            // fallback below can give a distance.
            int[] tables = config.getTableIds();
            if (tables != null
                    && (tables[0] == scan.elementId || (tables.length > 1 && tables[1] == scan.elementId))) {
                first = true;
            }
            if (!first) {
                // Drop back one element and compute the distance covered since it
                if (config.getEntryIndex(scan.previousId, scratchSearch) == 1
                        && scratchSearch.distance < scan.distance) {
                    // Example: a current distance of 1500 and a previous distance of 1200 give
                    // 300. A previous distance that is not below the current one leaves dp at -1.
                    dp = scan.distance - scratchSearch.distance;
                }
            }
        }
        // This fallback runs when the look-back was skipped or failed. It measures the whole path
        // of the lookup that addEntry fills for the segment id, and leaves -1 if that lookup
        // fails.
        if (dp < 0) {
            if (config.addEntry(scan.segmentId, scratchRoute) == 1) {
                dp = Geometry.pathLength(scratchRoute);
            }
        }
        return dp;
    }

    /**
     * Picks a segment from the lookup result: prefers kind 1 when the lookup has few lanes,
     * otherwise kind 0, falling back to the other kind.
     * Returns null when neither kind is present.
     */
    public static RouteSegment selectRoute(LookupResult lookup) {
        // Kind 1 is preferred for lookups with at most two lanes, kind 0 otherwise.
        RouteSegment primary = null;
        RouteSegment secondary = null;
        int primaryType;
        int secondaryType;
        if (hasFewLanes(lookup)) {
            primaryType = 1;
            secondaryType = 0;
        } else {
            primaryType = 0;
            secondaryType = 1;
        }
        // The loop stops at the first segment of the primary kind, while secondary keeps the last
        // segment of the secondary kind seen before that. Example: kinds [0, 2, 0, 1] with two
        // lanes return the segment at index 3; with four lanes they return the segment at index 0.
        for (int i = 0; i < lookup.segmentCount; i++) {
            RouteSegment segment = lookup.segments[i];
            if (segment.kind == primaryType) {
                primary = segment;
                break;
            } else if (segment.kind == secondaryType) {
                secondary = segment;
            }
        }
        if (primary != null) return primary;
        return secondary;
    }

    /**
     * Builds a label for a route made of one or two segments, joined with "/", optionally
     * followed by a localized word and the given text.
     */
    public static String formatRouteLabel(RouteSegment e1, RouteSegment e2, String utmString) {
        StringBuffer sb = new StringBuffer();
        // A segment with signId -1 contributes nothing. The slash is added whenever e2 qualifies,
        // even when e1 added nothing.
        if (e1 != null && e1.signId != -1) appendLabel(e1, sb);
        if (e2 != null && e2.signId != -1) {
            sb.append("/");
            appendLabel(e2, sb);
        }

        // The localized word (string 602) follows an existing label after a space. If the label is
        // still empty, the word starts it with its first letter upper-cased. The given text always
        // follows after one more space.
        if (utmString != null && utmString.length() > 0) {
            String utm = StringTable.getString(602);
            if (sb.length() > 0) {
                sb.append(" ");
                sb.append(utm);
            } else {
                String initial = utm.substring(0, 1);
                String rest = utm.substring(1);
                sb.append(initial.toUpperCase() + rest);
            }
            sb.append(" ");
            sb.append(utmString);
        }
        return sb.toString();
    }

    // ---- Per-kind announcement builders ----

    /**
     * Encodes a single junction or sign instruction as an ordered stream of speech tokens
     * in {@code contextEntry}.
     */
    static void encodeSign(
            int junctionType, final int delta,
            int roundaboutDesc, int roadType, boolean isHighwayEntry,
            InstructionEntry contextEntry,
            RouteSegment fromSegment, int arrowCode,
            RouteSegment prevSegment, RouteSegment toSegment,
            int requestType,
            boolean firstAtNode) {
        int start;
        // On a highway entry the current stream is extended: token 2 is appended if it is defined,
        // and start marks where the coded instruction goes. Otherwise the stream is restarted by
        // zeroing count, so the old tokens get overwritten.
        if (isHighwayEntry) {
            // Keep the existing tokens and append after them.
            int token;
            if ((token = SpeechTokens.token(2)) >= 0) {
                ensureCapacity(contextEntry, contextEntry.count + 6, true);
                contextEntry.rawBytes[contextEntry.count] = token;
                contextEntry.count++;
            }
            start = contextEntry.count;
        } else {
            contextEntry.count = 0;
            start = 0;
        }
        // With delta 3 or 4 and a named target segment, the descriptor is forced to 13. For most
        // junction types that later sets 0x10000; for junction type 2 it becomes nibble 0xd at bit
        // 8.
        if ((delta == 4 || delta == 3)
                && toSegment != null && !toSegment.getName().equals("")) {
            roundaboutDesc = 13;
        }
        // Road types 2, 3, 4, 6, 7, 8 and 10 put the values 1 to 7 in the nibble at bit 24. Any
        // other road type, including 1, leaves that nibble zero.
        int highBits = 0;
        switch (roadType) {
            case 2:
                highBits = 0 | 0x1000000;
                break;
            case 3:
                highBits = 0 | 0x2000000;
                break;
            case 4:
                highBits = 0 | 0x3000000;
                break;
            case 6:
                highBits = 0 | 0x4000000;
                break;
            case 7:
                highBits = 0 | 0x5000000;
                break;
            case 8:
                highBits = 0 | 0x6000000;
                break;
            case 10:
                highBits = 0 | 0x7000000;
                break;
            default:
                break;
        }
        // isPrefix starts as isHighwayEntry and is cleared by junction types 2, 3 and 5 and by
        // delta 4. It only changes the result for descriptors 14 and 15.
        boolean isPrefix = isHighwayEntry;
        int operand = 0;
        // The junction type sets the low nibble: type 1 gives 1, 2 gives 2, 3 gives 4, 4 gives 3
        // and 5 gives 5. Any other type gives 0.
        switch (junctionType) {
            case 1:
                operand = 1;
                break;
            case 2:
                isPrefix = false;
                operand = 2;
                break;
            case 3:
                isPrefix = false;
                operand = 4;
                break;
            case 4:
                operand = 3;
                break;
            case 5:
                isPrefix = false;
                operand = 5;
                break;
            default:
                break;
        }
        int type;
        // The delta sets the nibble at bit 4 to 1 through 4, and any other delta is treated like
        // 1. Example: junction type 3 with delta 2 gives 0x24.
        switch (delta) {
            case 1:
                type = operand | 0x10;
                break;
            case 2:
                type = operand | 0x20;
                break;
            case 3:
                type = operand | 0x30;
                break;
            case 4:
                isPrefix = false;
                type = operand | 0x40;
                break;
            default:
                type = operand | 0x10;
                break;
        }
        // Junction type 2 keeps the low four bits of the descriptor at bit 8. Other types map
        // descriptors 13 to 16 onto 1 to 4 at bit 16, and 14 and 15 become 5 and 6 while isPrefix
        // is still set. Example: 0x24 with descriptor 14 and no prefix becomes 0x20024.
        if (junctionType == 2) {
            type |= (roundaboutDesc & 0xf) << 8;
        } else {
            switch (roundaboutDesc) {
                case 13:
                    type |= 0x10000;
                    break;
                case 14:
                    if (isPrefix) {
                        type |= 0x50000;
                        break;
                    }
                    type |= 0x20000;
                    break;
                case 15:
                    if (isPrefix) {
                        type |= 0x60000;
                        break;
                    }
                    type |= 0x30000;
                    break;
                case 16:
                    type |= 0x40000;
                    break;
                default:
                    break;
            }
        }
        // Junction type 5 adds a request code in the top nibble. For road type 1 without a highway
        // entry, request 0 gives 3, request 2 gives 2 and any other gives 1. Otherwise the codes
        // are 6, 5 and 4, or 9, 8 and 7 on a highway entry.
        if (junctionType == 5) {
            if (roadType == 1 && !isHighwayEntry) {
                switch (requestType) {
                    case 0:
                        highBits |= 0x30000000;
                        break;
                    case 2:
                        highBits |= 0x20000000;
                        break;
                    default:
                        highBits |= 0x10000000;
                        break;
                }
            } else {
                switch (requestType) {
                    case 0:
                        if (isHighwayEntry) {
                            highBits |= 0x90000000;
                            break;
                        }
                        highBits |= 0x60000000;
                        break;
                    case 2:
                        if (isHighwayEntry) {
                            highBits |= 0x80000000;
                            break;
                        }
                        highBits |= 0x50000000;
                        break;
                    default:
                        if (isHighwayEntry) {
                            highBits |= 0x70000000;
                            break;
                        }
                        highBits |= 0x40000000;
                        break;
                }
            }
        }
        int[] codeTokens;
        // The combined key selects a predefined token sequence; when there is none, nothing is
        // written at this step. Example: the 0x20024 instruction on road type 3 looks up
        // 0x2020024.
        if ((codeTokens = SpeechTokens.tokensFor(type | highBits)) != null) {
            // The copy goes after the tokens kept before start, so those are kept when the
            // array grows.
            ensureCapacity(contextEntry, start + codeTokens.length + 5, true);
            System.arraycopy(codeTokens, 0, contextEntry.rawBytes, start, codeTokens.length);
            // Both branches above left start equal to count, so after this step count equals start
            // plus the number of copied tokens.
            contextEntry.count += codeTokens.length;
        }
        // Name of the segment after the turn
        int[] toTokens;
        if ((delta == 4 || delta == 3)
                && toSegment != null
                && toSegment.signId != -1
                && (toTokens = SpeechTokens.tokensForText(toSegment.getName())) != null) {
            // This runs only for delta 3 or 4 with a signed target whose name yields tokens. Those
            // tokens follow the coded instruction directly.
            ensureCapacity(contextEntry, contextEntry.count + toTokens.length, true);
            for (int w = 0; w < toTokens.length; w++) {
                contextEntry.rawBytes[contextEntry.count++] = toTokens[w];
            }
        }
        // The source road is announced for every junction type except 5, and only when it carries
        // a sign.
        if (junctionType != 5
                && fromSegment != null
                && fromSegment.signId != -1) {
            boolean showHint = false;
            // Kinds 1, 2, 4, 5 and 6 are announced by name. Other kinds fall through to the icon
            // branch below, which applies only when the sign has an icon.
            if (fromSegment.kind == 4
                    || fromSegment.kind == 6
                    || fromSegment.kind == 5
                    || fromSegment.kind == 1
                    || fromSegment.kind == 2) {
                showHint = true;
            }
            if (showHint) {
                // Junction type 4 at the first instruction of a node opens with token 42 instead
                // of token 0.
                if (junctionType == 4 && firstAtNode) {
                    emitAltPrefix(contextEntry);
                } else {
                    emitHeader(contextEntry);
                }
                // Names without any letters get an extra leading token
                boolean hasLetter = false;
                char[] chars;
                chars = fromSegment.getName().toCharArray();
                // Only ASCII letters count, so a name made of digits and punctuation, such as
                // "101", gets token 1 in front of it.
                for (int i = 0; i < chars.length; i++) {
                    if ((chars[i] >= 'a' && chars[i] <= 'z')
                            || (chars[i] >= 'A' && chars[i] <= 'Z')) {
                        hasLetter = true;
                        break;
                    }
                }
                if (!hasLetter) {
                    int token;
                    if ((token = SpeechTokens.token(1)) >= 0) {
                        ensureCapacity(contextEntry, contextEntry.count + 1, true);
                        contextEntry.rawBytes[contextEntry.count++] = token;
                    }
                }
                // Strip an "RT" or "HWY" prefix and speak it as its own token.
                String name = fromSegment.getName();
                char[] nameChars = name != null ? name.toCharArray()
                        : new char[0];
                // The prefix matches in any letter case. "RT5" has a digit third and becomes "5".
                // "RT 5" has a third character that is neither letter nor digit; it is dropped
                // too, giving "5". "RTE" is left alone because its third character is a letter,
                // and a bare "RT" is too short to match.
                if ((nameChars.length > 2) &&
                        ((nameChars[0] == 'R' || nameChars[0] == 'r')
                                && (nameChars[1] == 'T' || nameChars[1] == 't')
                                && (nameChars[2] < 'a' || nameChars[2] > 'z')
                                && (nameChars[2] < 'A' || nameChars[2] > 'Z'))) {
                    int prefixToken;
                    if ((prefixToken = SpeechTokens.token(5)) >= 0) {
                        ensureCapacity(contextEntry, contextEntry.count + 1, true);
                        contextEntry.rawBytes[contextEntry.count++] = prefixToken;
                    }
                    if (nameChars[2] >= '0' && nameChars[2] <= '9') {
                        name = new String(nameChars, 2, nameChars.length - 2);
                    } else {
                        name = new String(nameChars, 3, nameChars.length - 3);
                    }
                } else if ((nameChars.length > 3) &&
                        ((nameChars[0] == 'H' || nameChars[0] == 'h')
                                && (nameChars[1] == 'W' || nameChars[1] == 'w')
                                && (nameChars[2] == 'Y' || nameChars[2] == 'y')
                                && (nameChars[3] < 'a' || nameChars[3] > 'z')
                                && (nameChars[3] < 'A' || nameChars[3] > 'Z'))
                        ) {
                    // The same rule applies to "HWY" after token 4: "HWY101" becomes "101" and
                    // "HWY-9" becomes "9".
                    int prefixToken;
                    if ((prefixToken = SpeechTokens.token(4)) >= 0) {
                        ensureCapacity(contextEntry, contextEntry.count + 1, true);
                        contextEntry.rawBytes[contextEntry.count++] = prefixToken;
                    }
                    if (nameChars[3] >= '0' && nameChars[3] <= '9') {
                        name = new String(nameChars, 3, nameChars.length - 3);

                    } else {
                        name = new String(nameChars, 4, nameChars.length - 4);
                    }
                }
                int[] nameTokens;
                if ((nameTokens = SpeechTokens.tokensForText(name)) != null) {
                    // The extra slot reserved here holds the exit-code token written below without
                    // another capacity check.
                    ensureCapacity(contextEntry, contextEntry.count + nameTokens.length + 1, true);
                    for (int w = 0; w < nameTokens.length; w++) {
                        contextEntry.rawBytes[contextEntry.count++] = nameTokens[w];
                    }
                    // Drop the exit code when it differs from the previous one on the same road.
                    if (fromSegment.exitCode != 0) {
                        // Clearing exitCode changes the segment object itself, so a later
                        // appendLabel on that segment adds no exit text either.
                        if (prevSegment != null
                                && prevSegment.exitCode != 0
                                && fromSegment.exitCode != prevSegment.exitCode
                                && name.equals(prevSegment.getName())) {
                            fromSegment.exitCode = 0;
                        }
                    }
                    // Exit codes 1 to 4 append tokens 9, 8, 7 and 6 respectively; code 0 and other
                    // values add nothing.
                    switch (fromSegment.exitCode) {
                        case 1:
                            contextEntry.rawBytes[contextEntry.count++] = SpeechTokens.token(9);
                            break;
                        case 2:
                            contextEntry.rawBytes[contextEntry.count++] = SpeechTokens.token(8);
                            break;
                        case 3:
                            contextEntry.rawBytes[contextEntry.count++] = SpeechTokens.token(7);
                            break;
                        case 4:
                            contextEntry.rawBytes[contextEntry.count++] = SpeechTokens.token(6);
                            break;
                        default:
                            break;
                    }
                }
            } else if (fromSegment.source.icons.getIcon(fromSegment.signId) != null) {
                if (junctionType == 4 && firstAtNode) {
                    emitAltPrefix(contextEntry);
                } else {
                    emitHeader(contextEntry);
                }
                // By Java precedence this is 0x1000000 | (kind << 16) | (arrowCode & 0xffff).
                // Example: kind 3 with arrow code 7 gives 0x1030007.
                int iconToken = 0x1000000 | fromSegment.kind << 16 | arrowCode & 0xffff;
                ensureCapacity(contextEntry, contextEntry.count + 1, true);
                contextEntry.rawBytes[contextEntry.count++] = iconToken;
            }
        }
    }

    // Utterance encoding

    /**
     * Appends the introductory token (token 0), if defined.
     */
    private static void emitHeader(InstructionEntry entry) {
        int token;
        // A negative token means it is not defined, so nothing is written. The other emit helpers
        // follow the same rule.
        if ((token = SpeechTokens.token(0)) >= 0) {
            ensureCapacity(entry, entry.count + 1, true);
            entry.rawBytes[entry.count++] = token;
        }
    }

    // ---- Geometry helpers used by callers ----

    static int computeBlockWidth(MapMarker marker, boolean cameraAvailable) {
        int extent = marker.end - marker.start;
        int start = marker.start;
        int tileSize = 0;
        // Type 5 uses the camera size whatever its category; categories other than 1 to 5 use the
        // shop size.
        if (marker.type == 5) {
            tileSize = Constant.TILE_SIZE_CAMERA;
        } else {
            switch (marker.category) {
                case 1:
                    tileSize = Constant.TILE_SIZE_COMPANY_MOTORWAYEXIT;
                    break;
                case 2:
                    tileSize = Constant.TILE_SIZE_COMPANY_MOTORWAYENTRY;
                    break;
                case 3:
                    tileSize = Constant.TILE_SIZE_COMPANY_HOTEL;
                    break;
                case 4:
                    tileSize = Constant.TILE_SIZE_COMPANY_RESTAURANT;
                    break;
                case 5:
                    tileSize = Constant.TILE_SIZE_COMPANY_SHOP;
                    break;
                default:
                    tileSize = Constant.TILE_SIZE_COMPANY_SHOP;
                    break;
            }
        }
        // Enlarge by 5/4.
        if (cameraAvailable) tileSize = tileSize * 5 / 4;
        // The cap is applied after any camera scaling, and that scaling uses integer math (40
        // becomes 50, 10 becomes 12). The result never goes past marker.end.
        return (tileSize < extent ? start + tileSize : start + extent);
    }

    /**
     * Resolves a marker kind into its icon size constant.
     */
    static int computeSize(MapMarker marker) {
        int size;
        // Uses the same selection as computeBlockWidth, without camera scaling or the extent cap.
        if (marker.type == 5) {
            size = Constant.ICON_SIZE_CAMERA;
        } else {
            switch (marker.category) {
                case 1:
                    size = Constant.ICON_SIZE_COMPANY_MOTORWAYEXIT;
                    break;
                case 2:
                    size = Constant.ICON_SIZE_COMPANY_MOTORWAYENTRY;
                    break;
                case 3:
                    size = Constant.ICON_SIZE_COMPANY_HOTEL;
                    break;
                case 4:
                    size = Constant.ICON_SIZE_COMPANY_RESTAURANT;
                    break;
                case 5:
                    size = Constant.ICON_SIZE_COMPANY_SHOP;
                    break;
                default:
                    size = Constant.ICON_SIZE_COMPANY_SHOP;
                    break;
            }
        }
        return size;
    }

    /**
     * Returns the distance covered since the previous element per 1000 time units,
     * or {@code -1} if the previous element is not available.
     */
    static int speedRatio(ScanResult scan, ScanResultPool pool, ConfigAccess config) {
        int ratio = -1;
        ScanResult previous = pool.obtain();
        if (config.getEntryIndex(scan.previousId, previous) == 1) {
            // Example: distances 2500 and 2000 with times 1200 and 1000 give 500 * 1000 / 200 =
            // 2500. A zero or negative time gap is treated as 1, which avoids dividing by zero.
            int dp = (scan.distance - previous.distance) * 1000;
            int dt = scan.time - previous.time;
            if (dt <= 0) dt = 1;
            ratio = dp / dt;
        }
        // The pooled result is released whether or not the lookup succeeded.
        pool.release(previous);
        return ratio;
    }

    /**
     * Accepts a geocode whose status byte is at most maxStatus; a status equal to the limit counts
     * as within it.
     */
    static boolean withinLimit(int geocode, ConfigAccess config, int maxStatus) {
        boolean canUse = true;
        int status = config.getStatusByte(geocode);
        if (status > maxStatus) {
            canUse = false;
        }
        return canUse;
    }

    /**
     * @param geocode the geocode
     * @param config  Configuration access
     * @return True if the status is at most 2
     */
    static boolean withinDefaultLimit(int geocode, ConfigAccess config) {
        return withinLimit(geocode, config, 2);
    }

    /**
     * Returns whether the lookup's lane count is at most 2.
     */
    public static boolean hasFewLanes(LookupResult lookup) {
        // Exactly two lanes still counts as few, so selectRoute then prefers kind 1.
        if (lookup.laneCount <= 2) return true;
        return false;
    }

    /**
     * Returns the weight of a marker.
     */
    static int pickWeight(MapMarker marker) {
        // Categories other than 1 to 5 keep the shop weight.
        int weight = Constant.WEIGHT_SHOP;
        switch (marker.category) {
            case 1:
            case 2:
                weight = Constant.WEIGHT_ROAD_SERVICE;
                break;
            case 3:
            case 4:
                weight = Constant.WEIGHT_HOSPITALITY;
                break;
            case 5:
                weight = Constant.WEIGHT_SHOP;
                break;
        }
        // Type 2 scales the weight to two thirds with integer division; for example, both 9 and 10
        // become 6.
        if (marker.type == 2) {
            weight = (weight << 1) / 3;
        }
        // A special marker with no info, or with info that is not verified, gets the uncertain
        // weight. This replaces any scaling done above.
        if (isSpecialKind(marker)
                && (marker.info == null || !(marker.info.verified))) {
            weight = Constant.WEIGHT_UNCERTAIN;
        }
        return weight;
    }

    /**
     * Returns whether the marker is of type 4 and in group 2, 3 or 4.
     */
    static boolean isSpecialKind(MapMarker marker) {
        boolean special = false;
        if (marker.type == 4) {
            switch (marker.group) {
                case 4:
                case 3:
                case 2:
                    special = true;
                    break;
            }
        }
        return special;

    }

    /**
     * Walks back from the given element until an element whose segment has a sign is found and
     * returns the lookup's position. Returns {@link Integer#MIN_VALUE} when nothing was found and
     * the element reached is not one of the first ones.
     */
    static int scanFirstMatch(ScanResult scan, ConfigAccess config) {
        // Position 0 also stands for "nothing found" until the check after the loop.
        int roadPosition = 0;
        RouteSegment segment = null;
        int status;
        // lookup is the static scratchRoute, the same object that distanceToElement fills through
        // addEntry.
        LookupResult lookup = scratchRoute;
        // The walk writes only to scratchSearch, never to the caller's scan.
        scan.copyTo(scratchSearch);
        int elementId;
        do {
            elementId = scratchSearch.elementId;
            // removeEntry fills the lookup for the element. Segment 1 is checked before segment 0,
            // and the first one with a sign supplies the position.
            if ((status = config.removeEntry(elementId, lookup)) == 1) {
                if ((segment = lookup.getSegment(1)) != null
                        && segment.signId != -1) {
                    roadPosition = lookup.position;
                } else if ((segment = lookup.getSegment(0)) != null
                        && segment.signId != -1) {
                    roadPosition = lookup.position;
                }
                // Stepping back resets status to the result of the previous lookup; the loop stops
                // on a failed lookup, at the first element or once a sign is found.
                if (segment == null || segment.signId == -1) {
                    // The current element has nothing to show, take the previous one.
                    elementId = scratchSearch.previousId;
                    status = config.getEntryIndex(elementId, scratchSearch);
                }
            }
        } while (status == 1 && scratchSearch.hasPrevious && (segment == null || segment.signId == -1));

        int[] tableIds;
        // As in distanceToElement, getTableIds may return null. Position 0 is allowed only when
        // the walk ended at element 0 or one of the first two table ids.
        if (roadPosition == 0 && elementId != 0 && ((tableIds = config.getTableIds()) == null || tableIds[0] != elementId && !(tableIds.length > 1 && tableIds[1] == elementId))) {
            roadPosition = Integer.MIN_VALUE;
        }

        return roadPosition;
    }

    // ---- Array and stream utilities ----

    /**
     * Grows the instruction buffer to fit the given length, preserving existing tokens when
     * {@code keepTokens} is set.
     */
    private static void ensureCapacity(InstructionEntry data, int len, boolean keepTokens) {
        // The array grows to exactly len, so each append that needs space reallocates. Every call
        // in this class passes keepTokens as true.
        if (data.rawBytes.length < len) {
            if (keepTokens) {
                int old[] = data.rawBytes;
                data.rawBytes = new int[len];
                // The whole old array is copied, not just count entries, so any slots beyond count
                // are carried over as well.
                System.arraycopy(old, 0, data.rawBytes, 0, old.length);
            } else {
                data.rawBytes = new int[len];
            }
        }
    }

    // ---- Marker emission ----

    /**
     * Appends token 3 to the instruction stream, if defined.
     */
    public static void emitMarker(InstructionEntry data) {
        int token;
        if ((token = SpeechTokens.token(3)) >= 0) {
            ensureCapacity(data, data.count + 1, true);
            data.rawBytes[data.count] = token;
            data.count++;
        }
    }

    /**
     * Appends the alternative introductory token (token 42), if defined.
     */
    private static void emitAltPrefix(InstructionEntry entry) {
        int token;
        if ((token = SpeechTokens.token(42)) >= 0) {
            ensureCapacity(entry, entry.count + 1, true);
            entry.rawBytes[entry.count++] = token;
        }
    }

    private static void appendLabel(RouteSegment segment, StringBuffer sb) {
        // A null segment, or one of kind -1, adds nothing at all, not even a qualifier or exit
        // text.
        if (segment == null || (segment.kind == -1)) return;
        // Plain numbers get a localized template
        String name = segment.getName();
        String label = name;
        int kind = segment.kind;
        // Only for kinds 1, 2, 4, 5, 6, 10, 11 and 12 is an all-digit name such as "95" replaced
        // by string 601, with "<target>" swapped for the number. A name with any other character,
        // or a segment of another kind, is used as is.
        if (name != null
                && !name.equals("")
                && (
                kind == 4
                        || kind == 5
                        || kind == 6
                        || kind == 1
                        || kind == 2
                        || kind == 10
                        || kind == 11
                        || kind == 12
                )) {
            char chars[] = name.toCharArray();
            boolean isNumber = chars.length > 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] < '0'
                        || chars[i] > '9'
                ) {
                    isNumber = false;
                    break;
                }
            }

            if (isNumber) {
                label = StringTable.getStringReplacedText(601, "<target>", name);
            }
        }
        // A null name becomes an empty label, yet the qualifier and exit text may still follow.
        if (label == null) label = "";
        sb.append(label);
        String qualifier = null;
        // Qualifier codes 0 to 53 map to fixed suffix texts that are appended after a hyphen; -1
        // and unknown codes add nothing. Example: a kind 0 segment named "95" with code 4 gives
        // "95-E".
        switch (segment.qualifier) {
            case -1:
                qualifier = null;
                break;
            case 0:
                qualifier = "Toll";
                break;
            case 1:
                qualifier = "Alt";
                break;
            case 2:
                qualifier = "N";
                break;
            case 3:
                qualifier = "S";
                break;
            case 4:
                qualifier = "E";
                break;
            case 5:
                qualifier = "W";
                break;
            case 6:
                qualifier = "WE";
                break;
            case 7:
                qualifier = "WS";
                break;
            case 8:
                qualifier = "WN";
                break;
            case 9:
                qualifier = "EW";
                break;
            case 10:
                qualifier = "ES";
                break;
            case 11:
                qualifier = "EN";
                break;
            case 12:
                qualifier = "NE";
                break;
            case 13:
                qualifier = "NW";
                break;
            case 14:
                qualifier = "NS";
                break;
            case 15:
                qualifier = "SE";
                break;
            case 16:
                qualifier = "SW";
                break;
            case 17:
                qualifier = "SN";
                break;
            case 18:
                qualifier = "Spur";
                break;
            case 19:
                qualifier = "BR";
                break;
            case 20:
                qualifier = "BL";
                break;
            case 21:
                qualifier = "Loop";
                break;
            case 22:
                qualifier = "BYP";
                break;
            case 23:
                qualifier = "Truck";
                break;
            case 24:
                qualifier = "EXP";
                break;
            case 25:
                qualifier = "CONN";
                break;
            case 26:
                qualifier = "Local";
                break;
            case 27:
                qualifier = "HOV";
                break;
            case 28:
                qualifier = "Scenic";
                break;
            case 29:
                qualifier = "Bus";
                break;
            case 30:
                qualifier = "TPKE";
                break;
            case 31:
                qualifier = "Link";
                break;
            case 32:
                qualifier = "JCT";
                break;
            case 33:
                qualifier = "EXT";
                break;
            case 34:
                qualifier = "Cutoff";
                break;
            case 35:
                qualifier = "Collectors";
                break;
            case 36:
                qualifier = "Access RD";
                break;
            case 37:
                qualifier = "Railroad";
                break;
            case 38:
                qualifier = "DIR";
                break;
            case 39:
                qualifier = "VAR";
                break;
            case 40:
                qualifier = "BIS";
                break;
            case 41:
                qualifier = "QUARTER";
                break;
            case 42:
                qualifier = "TER";
                break;
            case 43:
                qualifier = "RAC";
                break;
            case 44:
                qualifier = "RACCORDO";
                break;
            case 45:
                qualifier = "VAR";
                break;
            case 46:
                qualifier = "APPIA";
                break;
            case 47:
                qualifier = "II TRONCO";
                break;
            case 48:
                qualifier = "II TRATTO";
                break;
            case 49:
                qualifier = "MOTORWAY";
                break;
            case 50:
                qualifier = "CIRCULAR";
                break;
            case 51:
                qualifier = "RING";
                break;
            case 52:
                qualifier = "COSTA";
                break;
            case 53:
                qualifier = "NEU";
                break;
            default:
                qualifier = null;
                break;
        }
        if (qualifier != null) {
            sb.append("-");
            sb.append(qualifier);
        }
        // Exit codes 1 to 4 append localized strings 562, 566, 568 and 564 after a space. Each is
        // skipped when its string is null or empty, and other codes add nothing.
        switch (segment.exitCode) {
            case 0:
                // NOP is allowed.
                break;
            case 1:
                String northText = StringTable.getString(562);
                if (northText != null && northText.length() > 0) {
                    sb.append(" ");
                    sb.append(northText);
                }
                break;
            case 2:
                String southText = StringTable.getString(566);
                if (southText != null
                        && southText.length() > 0) {
                    sb.append(" ");
                    sb.append(southText);
                }
                break;
            case 3:
                String westText = StringTable.getString(568);
                if (westText != null
                        && westText.length() > 0) {
                    sb.append(" ");
                    sb.append(westText);
                }
                break;
            case 4:
                String eastText = StringTable.getString(564);
                if (eastText != null
                        && eastText.length() > 0) {
                    sb.append(" ");
                    sb.append(eastText);
                }
                break;
        }
    }
}
