/*
 * Writes a track's elevation profile as an SVG file next to the track file. findSize scans all
 * points for the elevation range and total distance and sets the scale. openSVG opens the file and
 * writes a header sized from those values. export draws gridlines, a frame, one blue polyline per
 * segment and labels for named points, then closeSVG ends and closes the file. The shared fields
 * carry the scale between these steps, so they must run in that order.
 */
package nop.gpx.gui;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import nop.gpx.track.Point;
import nop.gpx.track.Segment;
import nop.gpx.track.Track;

/**
 * Export elevation profile as SVG format (https://de.wikipedia.org/wiki/Scalable_Vector_Graphics).
 */
public class ElevationExporter {
	private PrintWriter out;
	private double maxDistance;
	private double minElevation;
	private double maxElevation;
	private double eleStep;
	private double lowerMargin;
	private boolean forceSize;

	private double distFactor;
	private double eleFactor;

	public void export(Track track, String trackPath, boolean forceSize) {
		this.forceSize = forceSize;
		try {
			findSize(track, forceSize);
			openSVG(trackPath);
			// For example, with maxElevation 1220 and eleStep 50, 1220/50 = 24.4 rounds to 24,
			// giving a first gridline at 1200.
			double eleStart = Math.round(maxElevation / eleStep) * eleStep; // nearest multiple of eleStep
			// Gridlines use the curve's scale. None is drawn at maxElevation itself, the top of the
			// plot at minElevation * eleFactor.
			if (eleStart == maxElevation) {
				eleStart -= eleStep;
			}
			// Lines go down by eleStep to the last one not below minElevation: from 1200 with a
			// minimum of 980, lines are drawn at 1200, 1150 and so on down to 1000.
			for (double ele = eleStart; ele >= minElevation; ele -= eleStep) {
				out.print(
						"<line x1=\""
								+ 0
								+ "\" y1=\""
								+ (maxElevation - (ele - minElevation)) * eleFactor
								+ "\" x2=\""
								+ maxDistance
								+ "\" y2=\""
								+ (maxElevation - (ele - minElevation)) * eleFactor
								+ "\" ");
				// Without forceSize, multiples of 100 such as 1200 get black lines and the rest,
				// such as 1150, grey; with forceSize all lines are grey.
				if (forceSize || ele % 100 != 0) {
					out.println(" style=\"stroke:gray;stroke-width:5\" />");
				} else { // every 100 meters
					out.println(" style=\"stroke:black;stroke-width:5\" />");
				}
			}
			// left and bottom frame: the bottom at the lowest elevation (maxElevation * eleFactor),
			// the left from there up to the highest (minElevation * eleFactor)
			out.println(
					"<line x1=\""
							+ 0
							+ "\" y1=\""
							+ maxElevation * eleFactor
							+ "\" x2=\""
							+ maxDistance
							+ "\" y2=\""
							+ maxElevation * eleFactor
							+ "\" style=\"stroke:black;stroke-width:8\" />");
			out.println(
					"<line x1=\""
							+ 0
							+ "\" y1=\""
							+ maxElevation * eleFactor
							+ "\" x2=\""
							+ 0
							+ "\" y2=\""
							+ minElevation * eleFactor
							+ "\" style=\"stroke:black;stroke-width:8\" />");
			StringBuilder markers = new StringBuilder();
			String textSize = "130";
			// dist runs on across segments, so each segment's polyline starts where the previous
			// one ended on the x axis.
			double dist = 0; // distance over segments
			for (Segment seg : track.getSegments()) {
				ArrayList<Point> points = seg.getPoints();
				out.print("<polyline points=\"");
				for (Point point : points) {
					dist += point.getDistance();
					double xPos = dist / distFactor;
					out.print(round(xPos));
					out.print(",");
					out.print(
							round(
									(maxElevation - (point.getElevation() - minElevation))
											* eleFactor));
					out.print(" ");
					// Marked points, except those named *, get a dashed vertical line through the
					// plot and two rotated labels. These are collected in markers and written
					// after the segment's polyline, so they draw over it.
					if (point.isMarked() && !point.getName().equals("*")) {
						markers.append(
								"<line x1=\""
										+ round(xPos)
										+ "\" y1=\""
										+ maxElevation * eleFactor
										+ "\" x2=\""
										+ round(xPos)
										+ "\" y2=\""
										+ minElevation * eleFactor
										+ "\" style=\"stroke:black;stroke-dasharray:20,20;stroke-width:5\" />\n");
						// The name label sits lowerMargin below the bottom frame and, turned by
						// -90 degrees about its anchor, reads upward; the elevation label sits 50
						// units above the top of the plot.
						double yPos = maxElevation * eleFactor + lowerMargin;
						markers.append(
								"<text x=\""
										+ round(xPos)
										+ "\" y=\""
										+ round(yPos)
										+ "\" fill=\"black\" font-size=\""
										+ textSize
										+ "\" transform=\"rotate(-90,"
										+ round(xPos)
										+ ","
										+ round(yPos)
										+ ")\">");
						markers.append(escape(point.getName()));
						markers.append("</text>");
						yPos = minElevation * eleFactor - 50;
						markers.append(
								"<text x=\""
										+ round(xPos)
										+ "\" y=\""
										+ round(yPos)
										+ "\" fill=\"black\" font-size=\""
										+ textSize
										+ "\" transform=\"rotate(-90,"
										+ round(xPos)
										+ ","
										+ round(yPos)
										+ ")\">");
						markers.append(String.format("%.0f", point.getElevation()));
						markers.append("</text>");
					}
				}
				out.println("\" style=\"fill:none;stroke:blue;stroke-width:8\"/>");
				out.println(markers);
				markers.setLength(0);
			}
			closeSVG();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void findSize(Track track, boolean forceSize) {
		// With distFactor 1, eleFactor 10 draws each elevation unit ten times the size of a
		// distance unit.
		eleFactor = 10;
		maxDistance = 0;
		maxElevation = 0;
		// Starting at 0 and 99999 means maxElevation never ends below 0 and minElevation never
		// above 99999; an empty track keeps both values.
		minElevation = 99999;
		for (Segment seg : track.getSegments()) {
			ArrayList<Point> points = seg.getPoints();
			for (Point point : points) {
				double ele = point.getElevation();
				maxElevation = Math.max(maxElevation, ele);
				minElevation = Math.min(minElevation, ele);
				maxDistance += point.getDistance();
			}
		}
		eleStep = 50;
		lowerMargin = 600;
		if (forceSize) {
			eleFactor = 1;
			minElevation = 0;
			maxElevation = 3000;
			eleStep = 500;
			lowerMargin = 600;
		}
		distFactor = 1;
	}

	private void openSVG(String trackPath) throws IOException {
		// The path must contain a dot; the part from the last dot onward is replaced, so tour.gpx
		// becomes tour.svg.
		int pos = trackPath.toLowerCase().lastIndexOf(".");
		out = new PrintWriter(
				new OutputStreamWriter(
						new FileOutputStream(trackPath.substring(0, pos) + ".svg"), StandardCharsets.UTF_8));
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.print(
				"<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" baseProfile=\"full\" ");
		out.print("height=\"150.0mm\" width=\"");
		// One millimetre per 100 drawing units: a maxDistance of 12000 gives a width of 122 mm.
		out.print(round((maxDistance + 200) / 100)); // 1 mm
		out.print("mm\" ");
		out.print("viewBox=\"-100 -500 ");
		out.print(round(maxDistance + 100));
		out.print(" ");
		// The view starts at -100, -500 to leave room to the left and above. Its height covers the
		// plot plus 600 plus lowerMargin, for example 1220 * 10 + 600 + 600 = 13400.
		out.print(round(maxElevation * eleFactor + 600 + lowerMargin));
		out.println("\">");
	}

	private String round(double value) {
		// Truncates toward zero instead of rounding: 12.7 gives 12 and -3.6 gives -3.
		return Integer.toString((int) value);
	}

	/** Escape characters with special meaning in XML text */
	private String escape(String text) {
		// & is replaced first so the & of the other entities is not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void closeSVG() {
		out.println("</svg>");
		out.close();
	}
}
