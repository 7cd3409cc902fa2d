/*
 * Draws an elevation profile and, when enabled, a speed profile of a track's points against
 * cumulative distance, on a transparent label. The constructors gather the points, and
 * prepareGraph walks them once to store each point's running distance and to find the speed and
 * elevation ranges in display units. paintChildren then scales both axes from those ranges and
 * calls the grid, axis and profile helpers in a fixed back-to-front order. A Diagram must be set
 * through setParent before a speed profile can be painted, and setSelection shades a distance span
 * behind the curves.
 */
package nop.gpx.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JLabel;

import nop.gpx.stats.Profiler;
import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;
import nop.gui.Lang;

public class Graph extends JLabel {
  private final static BasicStroke strokeNarrow = new BasicStroke(1.0f);
  private final static BasicStroke strokeWide = new BasicStroke(2.0f);
  /**
   * Dash pattern of 5 pixels on and 5 off, used for the vertical waypoint markers.
   */
  private final static BasicStroke strokeDashed = new BasicStroke(2.0f,
          BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
          1.0f, new float[] { 5.0f, 5.0f }, 0.0f);

  private Diagram parent;
  /**
   * Points in track order; prepareGraph writes their totalDistance values and the drawing code
   * reads them.
   */
  private ArrayList<Point> points;
  /**
   * After prepareGraph these ranges are in display units, matching the per-point values that are
   * converted while drawing.
   */
  private double totalDistance, maxSpeed;
  private double maxEle, minEle;
  /**
   * Left gap in pixels that holds the axis labels; pixelToDistance also subtracts it.
   */
  private final int xMargin = 40;
  /**
   * Points to highlight; only the first and last are read, as the start and end of the span, so a
   * non-null list must not be empty.
   */
  private ArrayList<Point> selection;

  public Graph(Track track) {
    points = new ArrayList<Point>(5000);
    // Points of all segments are joined into one list, so the running distance continues across
    // segment boundaries instead of restarting.
    track.getSegments().forEach(segment -> points.addAll(segment.getPoints()));
    prepareGraph();
  }

  public Graph(Segment segment) {
    points = segment.getPoints();
    prepareGraph();
  }

  /** Die Komponente, welche die möglichen Graphen auswählt */
  public void setParent(Diagram parent) {
    // Needed before painting whenever maxSpeed is above zero, because paintChildren then asks it
    // whether speed is shown.
    this.parent = parent;
  }

  private void prepareGraph() {
    setOpaque(false);
    setToolTipText(Lang.translate(null, "Graph.toolTipHTML",
            "Höhenprofil in Blau|Geschwindigkeitsverlauf in Orange|"
            + "Markieren im Editor Rechtsklick und Ziehen"));
    totalDistance = 0;
    maxSpeed = 0;
    maxEle = 0; minEle = 10000;

    for (Point point : points) {
      totalDistance += point.getDistance();
      // Each point gets its distance from this graph's first point, which overwrites any value
      // another Graph over the same Point objects set earlier.
      point.setTotalDistance(totalDistance);
      maxSpeed = Math.max(maxSpeed, point.getSpeed());
      maxEle = Math.max(maxEle, point.getElevation());
      minEle = Math.min(minEle, point.getElevation());
    }

    // Only the final extremes are converted, so the comparisons in the loop use raw values; the
    // speed first passes through the current profile's limitSpeed.
    maxSpeed = Units.transformSpeed(Profiler.currentProfile.limitSpeed(maxSpeed));
    minEle = Units.transformElevation(minEle);
    maxEle = Units.transformElevation(maxEle);
  }

  /**
   * Draws on top of the label's own painted content.
   */
  @Override
  protected void paintChildren(Graphics gc) {
    Graphics2D g = (Graphics2D) gc;
    final int yMargin = 5;
    int width = getWidth() - xMargin - yMargin;
    // Pixels per distance unit: width 500 and totalDistance 10000 give 0.05, so a point at 4000
    // lands at x 40 + 200 = 240.
    final double xFactor = width / totalDistance;
    int height = getHeight() - 2 * yMargin;
    // A flat track gives a zero range; eleFactor is then not finite, but it goes unused because
    // eleDiagram is false.
    boolean eleDiagram = maxEle - minEle > 0;
    double eleFactor = height / (maxEle - minEle);
    boolean speedDiagram = maxSpeed > 0 && parent.isShowSpeed()
            && Units.supportsSpeed();
    double speedFactor = height / maxSpeed;
    int base = getHeight() - yMargin;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    // Drawn first so the grey band stays behind the grid and the curves.
    if (selection != null)
      drawSelection(g, width);

    // Only one horizontal grid is drawn because speed and elevation use different scales; the
    // speed grid wins when both curves show.
    if (speedDiagram)
      drawSpeedGrid(g, xMargin, yMargin, width, speedFactor, base);
    else if (eleDiagram)
      drawElevationGrid(g, xMargin, width, eleFactor, base);
    drawGrid(g, xMargin, yMargin, width, base);

    if (eleDiagram)
      drawElevationProfile(g, xMargin, xFactor, eleFactor, base);

    // Drawn last so the orange speed line sits above the blue elevation line.
    if (speedDiagram)
      drawSpeedProfile(g, xMargin, xFactor, speedFactor, base);
  }

  private void drawSelection(Graphics g, int width) {
    g.setColor(Color.lightGray);
    // Span in pixels: with totalDistance 10000, width 500 and distances 2000 to 3000, the band
    // covers x 140 to 190.
    double startSel = selection.get(0).getTotalDistance();
    double endSel = selection.get(selection.size() - 1).getTotalDistance();
    startSel = startSel / totalDistance * width;
    endSel = endSel / totalDistance * width;
    // At least 3 pixels wide, so a single-point selection still shows.
    g.fillRect((int) startSel + xMargin, 0,
            Math.max((int) (endSel - startSel), 3), getHeight());
  }

  private void drawSpeedGrid(Graphics g, int xMargin, int yMargin, int width,
          double speedFactor, int base) {
    // Below 10 the lines are every 2 units and all are labelled; below 20 every 5, all labelled;
    // otherwise every 5 with labels every 10.
    int step = 5;
    int mainLine = 10;
    if (maxSpeed < 10) {
      step = 2;
      mainLine = 2;
    } else if (maxSpeed < 20)
      mainLine = 5;
    // Stops half a step below the maximum, using integer step / 2; maxSpeed 15 with step 5 draws
    // lines at 0, 5 and 10.
    for (int v = 0; v < maxSpeed - step / 2; v += step) {
      if (v % mainLine == 0) {
        g.setColor(Color.gray);
        // The zero line is labelled with the unit name instead of 0.
        if (Units.supportsSpeed())
          if (v == 0)
            g.drawString(Units.getSpeedUnit(), 6, base - yMargin);
          else
            g.drawString(Integer.toString(v), 6, (int) (base - v * speedFactor + yMargin));
      } else
        g.setColor(Color.lightGray);
      int yl = (int) (base - v * speedFactor);
      g.drawLine(xMargin, yl, width + xMargin, yl);
    }
  }

  private void drawElevationGrid(Graphics g, int xMargin, int width,
          double eleFactor, int base) {
    double eleDist = maxEle - minEle;
    int step = 100;
    int mainLine = 500;
    // Spacing by range: under 200 every 10 with labels on multiples of 50, under 500 every 50 with
    // labels on 100s, else every 100 with labels on 500s.
    if (eleDist < 200) {
      step = 10; mainLine = 50;
    }
    else if (eleDist < 500) {
      step = 50; mainLine = 100;
    }
    g.setColor(Color.gray);
    // The bottom-left corner, at the lowest elevation, carries the unit name.
    g.drawString(Units.getElevationUnit(), 6, base - 5);
    // First multiple of step strictly above minEle: 123 with step 10 gives 130, and 120 also gives
    // 130 because the baseline already marks it.
    int start = (int) (minEle / step + 1) * step;
    for (int v = start; v < maxEle - step / 2; v += step) {
      if (v % mainLine == 0) {
        g.setColor(Color.gray);
        g.drawString(Integer.toString(v), 6,
                (int) (base - (v - minEle) * eleFactor + 5));
      } else
        g.setColor(Color.lightGray);
      int yl = (int) (base - (v - minEle) * eleFactor);
      g.drawLine(xMargin, yl, width + xMargin, yl);
    }
  }

  private void drawGrid(Graphics g, int xMargin, int yMargin, int width,
          int base) {
    g.setColor(Color.black);
    // The x axis runs along base, and the y axis runs from base up to yMargin.
    g.drawLine(xMargin, base, width + xMargin, base);
    g.drawLine(xMargin, base, xMargin, yMargin);
  }

  private void drawElevationProfile(Graphics gIn, int xMargin, double xFactor,
          double eleFactor, int base) {
    Graphics2D g = (Graphics2D) gIn;
    g.setColor(Color.blue);
    // -1 means there is no previous point; every drawn x is at least xMargin, so only the first
    // point skips a line.
    int lastX = -1, lastY = -1;
    for (Point point : points) {
      int x = xMargin + (int) (point.getTotalDistance() * xFactor);
      // Each point is converted to display units here because minEle and eleFactor already are.
      int y = base - (int) ((Units.transformElevation(point.getElevation()) - minEle) * eleFactor);
      if (lastX >= 0) {
        g.drawLine(lastX, lastY, x, y);
      }
      lastX = x; lastY = y;
    }

    // Waypoints markieren
    g.setColor(Color.lightGray);
    // The dashed stroke stays set on the shared Graphics; drawSpeedProfile sets its own stroke
    // before it draws.
    g.setStroke(strokeDashed);
    for (Point point : points) {
      if (point.isMarked()) {
        int x = xMargin + (int) (point.getTotalDistance() * xFactor);
        // A dashed line spanning from the top down to the baseline at each marked point's
        // distance.
        g.drawLine(x, 0, x, base);
      }
    }
  }

  private void drawSpeedProfile(Graphics2D g, int xMargin, double xFactor,
          double speedFactor, int base) {
    g.setStroke(strokeWide);
    g.setColor(Color.orange);
    int lastX = -1, lastY = -1;
    for (Point point : points) {
      int x = xMargin + (int) (point.getTotalDistance() * xFactor);
      // Converted per point to match speedFactor, which was derived from the converted maximum.
      int y = base - (int) (Units.transformSpeed(point.getSpeed()) * speedFactor);
      if (lastX >= 0) {
        g.drawLine(lastX, lastY, x, y);
      }
      lastX = x; lastY = y;
    }
  }

  public void setSelection(ArrayList<Point> selection) {
    this.selection = selection;
    // A null list removes the band; repaint shows either change.
    repaint();
  }

  public double pixelToDistance(int x) {
    // Maps a mouse x back to a distance by removing the left margin and scaling by the component
    // width minus 35; with width 535, x 290 gives half of totalDistance.
    return totalDistance * (x - xMargin) / (getWidth() - 35);
  }
}
