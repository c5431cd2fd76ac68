package unnamed;

public final class Snapshot {

	public byte mode;

	public int level, minX, minY, maxX, maxY, speed, distanceLeft, distance, offset, dx, dy, weight;

	private int phase;

	/**
	 * Copies every field, including the private phase, which callers cannot set directly.
	 */
	public final void copyFrom( Snapshot s ) {
		mode = s.mode;
		level = s.level;
		minX = s.minX;
		minY = s.minY;
		maxX = s.maxX;
		maxY = s.maxY;
		speed = s.speed;
		phase = s.phase;
		distanceLeft = s.distanceLeft;
		distance = s.distance;
		offset = s.offset;
		dx = s.dx;
		dy = s.dy;
		weight = s.weight;
	}

	public final void reset() {
		mode = 0;
		level = 0;
		minX = 0;
		minY = 0;
		maxX = 0;
		maxY = 0;
		speed = 0;
		phase = 0;
		distanceLeft = 0;
		distance = 0;
		offset = 0;
		dx = 0;
		dy = 0;
		weight = 0;
	}
}
