package nop.gui;

/**
 * Receives the text of a drop that TextDropTarget has accepted.
 */
public interface TextDropListener {
    
    /**
     * Notified about a drop op with either a string or a file.
     * 
     * @param s string dropped or if a file was dropped, the file path
     */
    public void receiveText(String s);
    
}
