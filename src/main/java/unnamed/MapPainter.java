package unnamed;

/**
 * Follows the position along the route: refresh matches each fix to the route's elements and
 * fills the snapshot guidance reads. The view the guidance starts with (update) and the day
 * colours are not needed for that, so they are not kept.
 * <p>
 * The snapshot: mode 1 on the route, 3 off it (farther than Settings.corridorRadius), 5 no route
 * to match, 6 no valid fix; elementId the element id; distanceLeft the distance to the route's end;
 * speed in tenths of map units a second; maxY the heading (the route's on it, else the way the
 * fixes move); minX, minY the fix's point. Off the route: nearestId the nearest element,
 * nearestDistance the distance to it and nearestBearing the bearing to it.
 */
public final class MapPainter {

	private ConfigAccess mapData;

	/** The last valid fix (time 0: none) and the speed and heading from it. */
	private int lastX, lastY, speed, heading;
	private long lastTime;

	private final ScanResult scan = new ScanResult();
	private final LookupResult path = new LookupResult();

	public MapPainter() {
	}

	public final void attach( ConfigAccess mapData ) {
		this.mapData = mapData;
	}

	public final void update( int x, int y, int width, int height, int scale, int phase ) {
	}

	public final void setDayColors( boolean day ) {
	}

	/** Drops the fixes followed so far, so speed and heading start afresh. */
	public final void reset() {
		lastTime = 0;
	}

	/** Clears the state of the route before a new one. */
	public final void clear() {
		reset();
	}

	/** Matches the position to the route into the snapshot. */
	public final void refresh( PositionFix position, Snapshot snapshot ) {
		// Any status but 1 counts as no valid fix, and the last fix, speed and heading are left
		// untouched.
		if ( position.status != 1 ) {
			snapshot.mode = 6;
			return;
		}
		// Speed and heading need an earlier fix and a later timestamp; otherwise the previous
		// values are reported again.
		if ( lastTime != 0 && position.timestamp > lastTime ) {
			int moved = GeoMath.distance( lastX, lastY, position.x, position.y );
			// Example: 50 units moved in 5000 ms give 50 * 10000 / 5000 = 100 tenths, which is ten
			// units a second.
			speed = ( int ) ( moved * 10000L / ( position.timestamp - lastTime ) );
			// A zero-length move has no bearing, so standing still keeps the last heading.
			if ( moved > 0 ) {
				heading = GeoMath.bearing( lastX, lastY, position.x, position.y );
			}
		}
		lastX = position.x;
		lastY = position.y;
		lastTime = position.timestamp;
		snapshot.speed = speed;
		snapshot.minX = position.x;
		snapshot.minY = position.y;
		snapshot.maxY = heading;
		int[] ids = ( mapData == null ) ? null : mapData.getTableIds();
		if ( ids == null || ids.length == 0 ) {
			snapshot.mode = 5;
			return;
		}
		// The nearest point of the route: its element, distance along the route and heading.
		long best = Long.MAX_VALUE;
		int bestId = 0, along = 0, bearing = 0, nearX = 0, nearY = 0, total = 0;
		for ( int e = 0; e < ids.length; e++ ) {
			// Elements that are missing from the scan or the path are skipped.
			if ( mapData.getEntryIndex( ids[e], scan ) != 1 || mapData.addEntry( ids[e], path ) != 1 ) {
				continue;
			}
			// total comes from the last element read and is taken as the route's full length.
			total = scan.distance + scan.length;
			int start = scan.distance;
			for ( int i = 0; i + 1 < path.count; i++ ) {
				int x1 = path.xs[i], y1 = path.ys[i], x2 = path.xs[i + 1], y2 = path.ys[i + 1];
				// Squared distances are compared, so no root is taken for each segment.
				long d = GeoMath.segmentDistanceSq( position.x, position.y, x1, y1, x2, y2 );
				int length = GeoMath.distance( x1, y1, x2, y2 );
				if ( d < best ) {
					best = d;
					long dot = ( long ) ( position.x - x1 ) * ( x2 - x1 ) + ( long ) ( position.y - y1 ) * ( y2 - y1 );
					long lenSq = ( long ) length * length;
					// The fix projected onto the segment, clamped to 0..length. Example: dot 300
					// and length 20 (lenSq 400) give part 300 / 20 = 15.
					int part = ( dot <= 0 || lenSq == 0 ) ? 0 : ( dot >= lenSq ) ? length : ( int ) ( dot / length );
					bestId = ids[e];
					along = start + part;
					bearing = GeoMath.bearing( x1, y1, x2, y2 );
					nearX = ( length == 0 ) ? x1 : x1 + ( x2 - x1 ) * part / length;
					nearY = ( length == 0 ) ? y1 : y1 + ( y2 - y1 ) * part / length;
				}
				// start carries the distance along the route to the next segment's first point.
				start += length;
			}
		}
		// If no segment was read, best stays Long.MAX_VALUE, the cast saturates at
		// Integer.MAX_VALUE, and the fix counts as off the route with element id 0.
		int distance = ( int ) Math.sqrt( best );
		snapshot.elementId = bestId;
		snapshot.nearestId = bestId;
		snapshot.distanceLeft = total - along;
		if ( distance > Settings.corridorRadius ) {
			snapshot.mode = 3;
			snapshot.nearestDistance = distance;
			snapshot.nearestBearing = GeoMath.bearing( position.x, position.y, nearX, nearY );
		} else {
			snapshot.mode = 1;
			snapshot.nearestDistance = 0;
			// On the route the segment's bearing replaces the heading taken from the fixes.
			snapshot.maxY = bearing;
		}
	}
}
