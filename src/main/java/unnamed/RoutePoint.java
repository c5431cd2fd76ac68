/*
 * Empty route point type; RouteSegment keeps an array of these as side points.
 */
package unnamed;

public class RoutePoint {
}
