/*
 * Node of a route-matching search graph: each node holds one cluster's segment data and path
 * geometry, loaded from RouteSearch.mapReader, plus links to neighbouring nodes. Nodes come from
 * and return to a static pool in RouteSearch. A reference count, raised by connect and lowered by
 * disconnect, keeps a linked node out of the pool; disconnect also drops an unreferenced node from
 * RouteSearch's queue and unlinks its own neighbours recursively. computeBest and tryReplace score
 * candidates against RouteSearch's current position and heading, combining distance, angle, turn
 * and roundabout terms, and keep the highest score with its index and heading.
 */
package unnamed;

public final class SearchNode {

	public ScanResult        segments   = new ScanResult();
	public LookupResult      path       = new LookupResult();
	public boolean           linked     = false;
	public SearchNode[]      neighbors  = null;
	/**
	 * bestScore and bestIndex stay -1 until a candidate scores; bestHeading takes the winning
	 * heading, which is Integer.MIN_VALUE when tryReplace wins without a deviant heading.
	 */
	public int               bestScore  = -1;
	public int               bestIndex  = -1;
	public int               bestHeading = Integer.MAX_VALUE;
	public boolean           hasTurn    = false;
	public boolean           isRoundabout = false;
	public int               distance   = Integer.MAX_VALUE;
	public byte              refCount   = 0;
	public int               cost       = 0;
	/**
	 * Set by obtain to the length of the loaded path.
	 */
	public int               offset     = 0;

	// instances are handed out by obtain()
	private SearchNode() {}

	final void clearLinks() {
		neighbors = null;
		segments = null;
		path = null;
	}

	// takes a node from the pool (or creates one) and loads the given cluster into it
	public static SearchNode obtain( int clusterId ) {
		SearchNode sn;

		// The pool is a stack whose top index points at the last stored node, so slot 0 is never
		// handed out and a poolTop of 0 means empty.
		if ( RouteSearch.poolTop > 0 ) {
			sn = RouteSearch.nodePool[RouteSearch.poolTop];
			RouteSearch.nodePool[RouteSearch.poolTop] = null;
			RouteSearch.poolTop--;
		} else {
			sn = new SearchNode();
		}

		// load segment information
		if ( RouteSearch.mapReader.getEntryIndex( clusterId, sn.segments ) != 1 ) {
			sn.recycle();
			return null;
		}

		// load path information
		if ( RouteSearch.mapReader.addEntry( clusterId, sn.path ) != 1 ) {
			sn.recycle();
			return null;
		}

		final ScanResult segs = sn.segments;
		int count = 0;
		// Only segments flagged as connecting count toward neighbour capacity; with 5 of them and
		// a reused 3-slot array, a new 5-slot array is made.
		for ( int i = 0; i < segs.size; i++ ) {
			if ( segs.connects[i] ) {
				count++;
			}
		}

		// make sure there is room for all neighbors
		// The array is reused when it is large enough and otherwise grown to at least 3 slots;
		// reused slots are cleared so no neighbours from an earlier cluster survive.
		if ( sn.neighbors == null || count > sn.neighbors.length ) {
			sn.neighbors = new SearchNode[Math.max( count, 3 )];
		} else {
			for ( int i = 0; i < sn.neighbors.length; i++ ) {
				sn.neighbors[i] = null;
			}
		}

		sn.offset = Geometry.pathLength( sn.path );

		return sn;
	}

	// returns this node to the pool unless it is still referenced
	public final void recycle() {

		// A node still linked from some neighbour array stays out of the pool; disconnect calls
		// recycle again once the count reaches zero.
		if ( refCount > 0 ) {
			return;
		}

		if ( path != null ) {
			path.clear();
		}

		RouteSearch.poolTop++;
		RouteSearch.nodePool[RouteSearch.poolTop] = this;
		// A count that had gone below zero is reset, so the node starts at zero when it is reused.
		refCount = 0;
	}

	/**
	 * Puts otherNode in the first free slot unless a node with the same segment id is already
	 * linked, and returns false only when every slot is taken. A new link raises otherNode's
	 * reference count and, when putIntoQueue is set, pushes it onto RouteSearch's queue, whose top
	 * index also points at the last element.
	 */
	public final boolean connect( SearchNode otherNode, boolean putIntoQueue ) {
		int insertionPoint = -1;

		for ( int i = 0; i < neighbors.length; i++ ) {
			if ( neighbors[i] == null ) {
				if ( insertionPoint == -1 ) {    // Keep the first free spot we find.
					insertionPoint = i;
				}
			} else if ( neighbors[i].segments.id == otherNode.segments.id ) {
				return true;    // already connected
			}
		}

		if ( insertionPoint == -1 ) {
			return false;
		} else {
			neighbors[insertionPoint] = otherNode;
			otherNode.refCount++;
			if ( putIntoQueue ) {
				RouteSearch.queueTop++;
				RouteSearch.queue[RouteSearch.queueTop] = otherNode;
			}
			return true;
		}
	}

	/**
	 * Unlinks slot i and returns the node that was there, or null for an out-of-range or empty
	 * slot. When that node's count falls to zero, it is looked up in the queue by segment id; if
	 * found, the last queue entry is moved into its place, so queue order is not kept, and its own
	 * neighbours are disconnected recursively before it is recycled. A node not found in the queue
	 * is recycled with its links left in place.
	 */
	public final SearchNode disconnect( int i ) {
		if ( i >= 0 && i < neighbors.length && neighbors[i] != null ) {
			SearchNode sn = neighbors[i];

			neighbors[i] = null;
			sn.refCount--;

			if ( sn.refCount <= 0 ) {

				int q;
				for ( q = 0; q <= RouteSearch.queueTop; q++ ) {
					if ( RouteSearch.queue[q] != null && RouteSearch.queue[q].segments.id == sn.segments.id ) {
						break;
					}
				}

				// Remove it from the queue
				if ( q <= RouteSearch.queueTop ) {
					RouteSearch.queue[q] = RouteSearch.queue[RouteSearch.queueTop];
					RouteSearch.queue[RouteSearch.queueTop] = null;
					RouteSearch.queueTop--;

					// Recursively disconnect all its neighbors.
					for ( int k = 0; k < sn.neighbors.length; k++ ) {
						if ( sn.neighbors[k] != null ) {
							sn.disconnect( k );
						}
					}
				}

				sn.recycle();
			}
			return sn;
		} else {
			return null;
		}
	}

	// scores every segment of the path against the current position and heading, keeps the best one
	public final void computeBest() {

		bestScore = -1;
		bestIndex = -1;

		// For a negative segment id the path is traversed from its last point, so the running
		// distance starts at distance plus offset and each segment length is subtracted; a
		// positive id adds each length.
		int dist = distance;

		if ( segments.id < 0 ) {
			dist += offset;
		}

		for ( int i = 0; i < path.count - 1; i++ ) {

			final int d = GeoMath.distance( path.xs[i], path.ys[i], path.xs[i + 1], path.ys[i + 1] );

			int newDist = dist;

			if ( segments.id > 0 ) {
				newDist += d;
			} else {
				newDist -= d;
			}

			final int distanceSq = GeoMath.segmentDistanceSq( RouteSearch.position[0], RouteSearch.position[1], path.xs[i], path.ys[i], path.xs[i + 1], path.ys[i + 1] );

			// Segments beyond the limit are not scored, but they still advance the running
			// distance.
			if ( distanceSq <= RouteSearch.MAX_SCORING_TURN_DISTANCE ) {

				final int distanceScore = distanceScore( distanceSq );

				final int heading;

				if ( segments.id > 0 ) {
					heading = GeoMath.bearing( path.xs[i], path.ys[i], path.xs[i + 1], path.ys[i + 1] );
				} else {
					heading = GeoMath.bearing( path.xs[i + 1], path.ys[i + 1], path.xs[i], path.ys[i] );
				}

				int angleScore = 0;

				// With RouteSearch.heading at -1 or below, the angle term stays 0.
				if ( RouteSearch.heading > -1 ) {
					int angleDiff =	GeoMath.angleDiff( heading, RouteSearch.heading );

					angleScore = angleScore( angleDiff );
				}

				final int turnScore = hasTurn ? 1000 : 0;

				final int roundaboutBonus = isRoundabout ? RouteSearch.roundaboutBonus : 0;

				final int distanceMetric;

				// The 10000 turn term applies when the node has a turn and the running distance
				// before or after the segment lies within 0 to turnDistance, or the two have
				// opposite signs; with turnDistance 100, dist 150 and newDist 80 it applies.
				if ( !hasTurn || ( dist < 0 || dist > RouteSearch.turnDistance ) &&
						( newDist < 0 || newDist > RouteSearch.turnDistance ) && dist * newDist > 0 ) {
					distanceMetric = 0;
				} else {
					distanceMetric = 10000;
				}

				// Weights are 20% for distance, 45% for angle and 10% for the turn term, then the
				// roundabout bonus and 1000 for a turn are added; distanceScore 5000, angleScore
				// 10000, turn term 10000 and a turn give 650000 / 100 + 1000 = 7500.
				final int heuristicScore = ( distanceScore * 20 +
						angleScore * 45 +
						distanceMetric * 10 ) / 100 +
						roundaboutBonus + turnScore;

				// Because the comparison is strict, a tie keeps the earlier segment.
				if ( heuristicScore > bestScore ) {
					bestScore = heuristicScore;
					bestIndex = i;
					bestHeading = heading;
				}
			}

			dist = newDist;
		}
	}

	// scores the end point of this path towards otherNode; returns true if it beats the best score
	public final boolean tryReplace( SearchNode otherNode ) {

		final long distanceSq;

		// Only the end where the path leaves this node is scored: the last point for a positive
		// id, the first otherwise.
		if ( segments.id > 0 ) {
			distanceSq = GeoMath.distanceSq( RouteSearch.position[0], RouteSearch.position[1],
					path.xs[path.count - 1], path.ys[path.count - 1] );
		} else {
			distanceSq = GeoMath.distanceSq( RouteSearch.position[0], RouteSearch.position[1],
					path.xs[0], path.ys[0] );
		}

		if ( distanceSq <= RouteSearch.MAX_SCORING_TURN_DISTANCE ) {

			final int distanceScore = distanceScore( ( int ) distanceSq );

			int angleScore = 0;
			int deviantHdg = Integer.MIN_VALUE;

			if ( RouteSearch.heading > -1 ) {

				int hdg1, hdg2;

				// hdg1 is the heading arriving at that end and hdg2 the heading leaving the start
				// of otherNode, each following its node's direction.
				if ( segments.id > 0 ) {
					hdg1 = GeoMath.bearing( path.xs[path.count - 2], path.ys[path.count - 2],
							path.xs[path.count - 1], path.ys[path.count - 1] );
				} else {
					hdg1 = GeoMath.bearing( path.xs[1], path.ys[1],
							path.xs[0], path.ys[0] );
				}

				if ( otherNode.segments.id > 0 ) {
					hdg2 = GeoMath.bearing( otherNode.path.xs[0], otherNode.path.ys[0],
							otherNode.path.xs[1], otherNode.path.ys[1] );
				} else {
					hdg2 = GeoMath.bearing( otherNode.path.xs[otherNode.path.count - 1], otherNode.path.ys[otherNode.path.count - 1],
							otherNode.path.xs[otherNode.path.count - 2], otherNode.path.ys[otherNode.path.count - 2] );
				}

				final int align12 = GeoMath.clockwiseDiff( hdg1, hdg2 );

				// the current heading must lie on the same side as the turn
				if ( align12 < 180 ) {
					if ( GeoMath.clockwiseDiff( RouteSearch.heading, hdg2 ) < align12 ) {
						deviantHdg = RouteSearch.heading;
					}
				} else {
					if ( GeoMath.clockwiseDiff( RouteSearch.heading, hdg2 ) > align12 ) {
						deviantHdg = RouteSearch.heading;
					}
				}

				// A heading on the turn's side counts as a near-perfect angle match of 9850 and
				// becomes bestHeading if this candidate wins.
				if ( deviantHdg != Integer.MIN_VALUE ) {
					angleScore = 9850;
				}
			}

			final int turnScore = hasTurn ? 1000 : 0;

			int roundaboutBonus = isRoundabout ? RouteSearch.roundaboutBonus : 0;

			final int distanceMetric;

			// Unlike computeBest, the turn term here depends only on whether distance plus offset
			// is at most turnDistance.
			if ( !hasTurn || distance + offset > RouteSearch.turnDistance ) {
				distanceMetric = 0;
			} else {
				distanceMetric = 10000;
			}

			final int heuristicScore = ( distanceScore * 20 +
					angleScore * 45 +
					distanceMetric * 10 ) / 100 + roundaboutBonus + turnScore;

			if ( heuristicScore > bestScore ) {
				bestScore = heuristicScore;
				// The index names the last segment for a positive id and the first otherwise,
				// matching the end point scored above.
				bestIndex = segments.id > 0 ? path.count - 2 : 0;
				bestHeading = deviantHdg;
				return true;
			}
		}

		return false;
	}

	// 10000 at distance 0, falling linearly to 0 at the maximum scoring distance
	public final static int distanceScore( int distance ) {
		// Callers pass squared distances; with a limit of 400, a value of 100 scores 10000 - 100 *
		// 10000 / 400 = 7500.
		if ( distance >= RouteSearch.MAX_SCORING_TURN_DISTANCE ) {
			return 0;
		} else {
			return 10000 - distance * 10000 / RouteSearch.MAX_SCORING_TURN_DISTANCE;
		}
	}

	// 10000 for an angle of 0, falling to 0 at 60 degrees
	public final static int angleScore( int angle ) {
		if ( angle >= 60 ) {
			return 0;
		}

		// The score is squared twice, so it falls slowly near 0: 30 degrees gives 10000 - 900 *
		// 10000 / 3600 = 7500, then 7500 * 7500 / 10000 = 5625.
		int x = 10000 - angle * angle * 10000 / 3600;
		x = x * x / 10000;

		return x;
	}
}
