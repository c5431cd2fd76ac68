package unnamed;

/**
 * Fixed-point trigonometry: the angle is in degrees scaled by 1e6, the result is scaled by 1e8.
 */
public final class FixedMath {

	private static final double SCALE = 100000000.0;

	private FixedMath() {
	}

	public static int sin( int angle ) {
		// Example: angle 90000000 (90 degrees) gives 100000000; the cast truncates toward zero.
		return ( int ) ( Math.sin( Math.toRadians( angle / 1000000.0 ) ) * SCALE );
	}

	public static int cos( int angle ) {
		return ( int ) ( Math.cos( Math.toRadians( angle / 1000000.0 ) ) * SCALE );
	}
}
