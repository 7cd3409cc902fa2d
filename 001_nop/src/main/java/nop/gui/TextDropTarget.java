package nop.gui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.TooManyListenersException;

import nop.Log;

/**
 * Text oder Dateinamen per Drag und Drop empfangen.
 * 
 */

public class TextDropTarget extends DropTarget {
    
    private TextDropListener listener;
    
    /**
     * Create new drop target for the given component.
     * 
     * @param comp widget to drop stuff to
     * @param listener notified about arrived drop
     */          
    public TextDropTarget(Component comp, TextDropListener listener) {
        // setComponent registers this target with comp. DropTarget takes a single listener, so a
        // second add throws TooManyListenersException, which is only logged.
        this.listener = listener;
        setComponent(comp);
        try {
            this.addDropTargetListener(new DropTargetAdapter() { public void drop(DropTargetDropEvent event) {receiveDrop(event);} });
        } catch (TooManyListenersException ex) {
            Log.fileLog("Too many listeners on drop target", ex);
        }        
    }
    
    /** in descending sequence of priority the types to look for */
    private static DataFlavor[] flavorPrio = {DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor};

    /**
     * The drop event is ready to unwrap it.
     * 
     * @param event raw event
     */
    private void receiveDrop(DropTargetDropEvent event) {
        try {
            Object data = null;
            Transferable transferable = event.getTransferable();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();
            // String is checked before file list, so a drag that offers both delivers the string.
            for (DataFlavor check: flavorPrio) { //find next wanted flavor
                for (DataFlavor flavor: flavors) {
                    if (flavor.equals(check)) {  //Datenflavor gefunden        
                        // The drop must be accepted before getTransferData may be called.
                        event.acceptDrop(DnDConstants.ACTION_COPY);
                        data = transferable.getTransferData(check);            
                        event.getDropTargetContext().dropComplete(true);
                        if (check.equals(DataFlavor.javaFileListFlavor)) {  //Dateiliste empfangen
                            // Of a file list, the path of its first file is handed on.
                            listener.receiveText(((File) ((List) data).get(0)).getPath());                
                        } else if (check.equals(DataFlavor.stringFlavor)) {            
                            listener.receiveText((String) data);                
                        }
                        return; //mission completed
                    }
                }
            }
        } catch(Exception ex) {
            Log.fileLog("dropping object", ex);
        }
        // Reached when no wanted flavor is offered or any step above threw.
        event.rejectDrop();
    }
}
