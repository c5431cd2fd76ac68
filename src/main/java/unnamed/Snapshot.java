/*
 * Mutable record of a position and display state that the map canvas hands to its renderer.
 * copyFrom duplicates every field, including the private phase, and reset sets them all to zero,
 * so one instance can be refilled in place.
 */
package unnamed;

public final class Snapshot {

	public byte mode;

	public int elementId, minX, minY, maxX, maxY, speed, distanceLeft, distance, nearestBearing, nearestDistance, dy, nearestId;

	private int phase;

	public final void copyFrom( Snapshot s ) {
		mode = s.mode;
		elementId = s.elementId;
		minX = s.minX;
		minY = s.minY;
		maxX = s.maxX;
		maxY = s.maxY;
		speed = s.speed;
		phase = s.phase;
		distanceLeft = s.distanceLeft;
		distance = s.distance;
		nearestBearing = s.nearestBearing;
		nearestDistance = s.nearestDistance;
		dy = s.dy;
		nearestId = s.nearestId;
	}

	public final void reset() {
		mode = 0;
		elementId = 0;
		minX = 0;
		minY = 0;
		maxX = 0;
		maxY = 0;
		speed = 0;
		phase = 0;
		distanceLeft = 0;
		distance = 0;
		nearestBearing = 0;
		nearestDistance = 0;
		dy = 0;
		nearestId = 0;
	}
}
