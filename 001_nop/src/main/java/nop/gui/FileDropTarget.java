package nop.gui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import nop.Log;

/**
 * Allows drag and drop of files to a component
 */
public class FileDropTarget extends DropTarget {

	private FileDropListener listener;
	
	/**
	 * setComponent makes this object the drop target of the component, so the caller need not keep
	 * a reference. Only the drop event is handled; drag enter and over use the DropTarget
	 * defaults.
	 */
	public FileDropTarget(Component text, FileDropListener listener) {
		this.listener = listener;
		setComponent(text);
		try {
    		addDropTargetListener(new DropTargetAdapter() {
    			public void drop(DropTargetDropEvent event) {
    				receiveDrop(event);
    			}	     
    		});
		} catch (TooManyListenersException ex) {
			Log.fileLog("Too many listeners on drop target", ex);
		}
	}

	/**
	 * Only file list drops are accepted. Any other flavor ends in rejectDrop, and an exception
	 * while reading or passing on the files completes the accepted drop as failed.
	 */
	private void receiveDrop(DropTargetDropEvent event) {
		boolean accepted = false;
		try {
	        Transferable transferable = event.getTransferable();
	        if (hasFlavor(DataFlavor.javaFileListFlavor, transferable.getTransferDataFlavors())) {
	          event.acceptDrop(DnDConstants.ACTION_COPY);
	          accepted = true;
	          // The raw list is copied unchecked; its elements are taken to be File objects.
	          List list = (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
	          listener.receivedFiles(new ArrayList<File>(list));
	          // Completes the accepted drop; the return skips the rejectDrop below.
	          event.getDropTargetContext().dropComplete(true);
	          return;
	        }
		} catch (Exception ex) {
		  Log.fileLog("dropping object", ex);		  
		}
		if (accepted)
			event.dropComplete(false);
		else
			event.rejectDrop();
	}		
	
	private boolean hasFlavor(DataFlavor flavor, DataFlavor[] flavors) {
		for (DataFlavor flavor2 : flavors) {
			if (flavor.equals(flavor2)) {
				return true;
			}
		}
		return false;
	}
}
