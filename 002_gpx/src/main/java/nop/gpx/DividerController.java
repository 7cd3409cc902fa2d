/*
 * Keeps the height of the split pane's bottom component, the diagram, across sessions in the
 * config key "diagramSize". The constructor reads the saved height, initialize restores it or
 * falls back to 80 percent, and a resize listener stores every new height. toggleFull collapses
 * the diagram and later returns it to the stored height.
 */
package nop.gpx;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

import nop.Config;

public class DividerController {

	private Config cfg;
	private JSplitPane divider;
	/**
	 * Height of the bottom component in pixels; 0 means no height has been saved yet.
	 */
	private int diagramSize;
	private boolean maximized;
	
	public DividerController(JSplitPane divider, Config cfg) {
		this.cfg = cfg;
		this.divider = divider;
		diagramSize = cfg.getInt("diagramSize", 0);
	}
	
	public void initialize() {
		if (diagramSize > 0)
			 restoreLocation();
		else divider.setDividerLocation(0.8);
		divider.getBottomComponent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Skipped while maximized, so the collapsed height does not replace the height
				// that restoreLocation returns to.
				if (!maximized) {
					saveLocation();
					cfg.set("diagramSize", diagramSize);
					cfg.save();
				}
			}
		});
	}
	
	private void saveLocation() {
		diagramSize = divider.getBottomComponent().getSize().height;
	}
	
	private void restoreLocation() {
		// Example: pane 800, bottom border 1, divider 10, diagram 150 puts the divider at 639.
		divider.setDividerLocation(divider.getSize().height - divider.getInsets().bottom - divider.getDividerSize() - diagramSize);
	}
	
	public void toggleFull() {
		maximized = !maximized;
		if (maximized) {
			// Captured before collapsing, since restoreLocation reads it when toggling back.
			saveLocation();
			divider.setDividerLocation(1.0d);
		}
		else restoreLocation();
	}
	
}
