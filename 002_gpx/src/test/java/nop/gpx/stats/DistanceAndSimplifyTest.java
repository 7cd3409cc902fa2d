/*
 * Checks DistanceCalc on the sphere and with a height difference, then the speed a Point derives
 * from its predecessor. It then checks how many points DouglasPeucker removes from short lines
 * built by line(). The counts show that simplify returns the number of removed points and shrinks
 * the list in place.
 */
package nop.gpx.stats;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import nop.gpx.track.Point;

import org.junit.jupiter.api.Test;

/** The distances that statistics and error filters rest on, and the simplification of tracks. */
class DistanceAndSimplifyTest {

  /** metres per degree of latitude */
  static final double DEGREE = 111195;

  @Test
  void distancesOnTheSurfaceAndInSpace() {
    // 6371 km × π / 180 ≈ 111195 m, the value of DEGREE.
    assertEquals(DEGREE, DistanceCalc.calcDist(0, 0, 1, 0, 0), 1);
    // At 60° latitude a degree of longitude shrinks by cos 60° = 0.5.
    assertEquals(DEGREE / 2, DistanceCalc.calcDist(60, 10, 60, 11, 0), 1);
    assertEquals(5, DistanceCalc.calcDist(47, 8, 47, 8, 5), 1e-9);
    // 40 m across and 30 m of height difference give 50 m, so the sign of the height is
    // irrelevant.
    assertEquals(50, DistanceCalc.calcDist(47, 8, 47 + 40 / DEGREE, 8, -30), 0.01);

    // A profile is set because Profiler.currentProfile is a static field shared by all tests.
    Profiler.currentProfile = new SpeedProfile();
    Point next = new Point(47 + 100 / DEGREE, 8, 1500, 0, null);
    next.calculateDistanceFrom(new Point(47, 8, 0, 0, null));
    assertEquals(240, next.getSpeed(), 0.1);
  }

  /** points 20 m apart to the north; offsets in metres to the east */
  static PointList line(double... offsets) {
    ArrayList<Point> points = new ArrayList<>();
    for (int i = 0; i < offsets.length; i++)
      points.add(new Point(47 + i * 20 / DEGREE, 8 + offsets[i] / (DEGREE * Math.cos(Math.toRadians(47))), 0, 0, null));
    return new PointList(points);
  }

  @Test
  void pointsCloserThanTheMaximumToTheLineAreRemoved() {
    DouglasPeucker simplifier = new DouglasPeucker();
    simplifier.setMaxDistance(20);
    PointList straight = line(0, 1, -1, 0, 2, 0, 0, -2, 0, 0);
    // All ten offsets are within 2 m of the line, so all eight inner points go and the two ends
    // stay.
    assertEquals(8, simplifier.simplify(straight));
    assertEquals(2, straight.size());

    PointList corner = line(0, 5, 10, 25, 10, 5, 0);
    // Only the 25 m peak exceeds 20 m: 4 of 7 points go and the peak stays as the middle point.
    assertEquals(4, simplifier.simplify(corner));
    assertEquals(3, corner.size());
    assertEquals(line(0, 0, 0, 25).getLongitude(3), corner.getLongitude(1), 1e-12);

    PointList zigzag = line(0, 30, 0, 30, 0);
    simplifier.setMaxDistance(10);
    // With a 10 m limit every 30 m swing stays; with 50 m all three inner points go.
    assertEquals(0, simplifier.simplify(zigzag));
    assertEquals(5, zigzag.size());
    simplifier.setMaxDistance(50);
    assertEquals(3, simplifier.simplify(zigzag));
    assertEquals(2, zigzag.size());
  }
}
