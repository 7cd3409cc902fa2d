/*
 * Panel that hosts one Graph and lets the user drag out a range on it. A SelectionAdapter listens
 * on the current graph. Diagram draws the adapter's rectangle over the graph and, through
 * selectRange, turns two pixel x positions into a point range on the Controller, which also
 * answers the mode and speed-display queries. setGraph must run before setSelection or
 * selectRange, since both use the graph.
 */
package nop.gpx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JPanel;

import nop.gpx.Controller;
import nop.gpx.editor.SelectionAdapter;
import nop.gpx.track.Point;

public class Diagram extends JPanel {
  private Color fillColor = new Color(128, 192, 255, 128);
  private Color frameColor = new Color(0, 0, 255, 128);

  /** Controller */
  private Controller control;

  /** Content of diagram */
  private Graph graph;

  /** Handling of selection */
  SelectionAdapter selectionAdapter;

  /**
   * Constructor
   *
   * @param control track handler
   */
  public Diagram(Controller control) {
    super(new BorderLayout());
    this.control = control;
    selectionAdapter = new SelectionAdapter(this);

    setBackground(Color.white);
    setOpaque(true);
    setPreferredSize(new Dimension(400, 200));
  }

  /**
   * Set the graph to be displayed
   * 
   * @param graph the graph
   */
	public void setGraph(Graph graph) {
		// Drops the previous graph so only one child is shown; validate then lays out the new one.
		removeAll();
		this.graph = graph;
		graph.setParent(this);
		graph.addMouseListener(selectionAdapter);
		graph.addMouseMotionListener(selectionAdapter);
		add(graph);
		validate();
		repaint();
	}

	@Override
	protected void paintChildren(Graphics g) {
		// Children are painted first so the selection rectangle lands on top of the graph; both
		// colours have alpha 128, so the curve stays visible through the fill.
		super.paintChildren(g);
		Rectangle rc = selectionAdapter.getRectangle();
		if (rc != null) {
			Graphics2D gc = (Graphics2D)g;
			gc.setColor(frameColor);
			gc.draw(rc);
			gc.setColor(fillColor);
			gc.fill(rc);
		}
	}

	public void setSelection(ArrayList<Point> selection) {
		graph.setSelection(selection);
	}

	public int getMode() {
		return control.getMode();
	}

	public void selectRange(int x1, int x2) {
		// Pixels become track distances, then the point indices the controller finds at those
		// distances, and that index range is selected.
		double distance1 = graph.pixelToDistance(x1);
		double distance2 = graph.pixelToDistance(x2);
		int indexFrom = control.findPointAt(distance1, false);
		int indexTo = control.findPointAt(distance2, false);
		control.selectIndex(indexFrom, indexTo);
	}

	public boolean isShowSpeed() {
		return control.isShowSpeed();
	}
}
