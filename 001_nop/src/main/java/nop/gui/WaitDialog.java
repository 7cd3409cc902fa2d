package nop.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import nop.NopUtil;

/**
 * Simple dialog to show while some things are computed which take a
 * certain time; configured by a titel and a messag to display. There is
 * only one instance, obtained by {@link #getInstance()}.
 */
public class WaitDialog extends JDialog {

    /**
     * Single shared instance, created on the first getInstance.
     */
    private static WaitDialog dlg = null;
    
    /** label for comment, can change afterwards */
    private JLabel comment;
    /** semphore to protect dialog */
    private boolean running;
    /** number of ticks counted */
    private int ticks;
    /** buffer to write text */
    private StringBuffer text;
    /** text length truncated to reuse buffer */
    private int textLength;
    
    
    /** add a wait panel to wait for a longer operation */
    private WaitDialog() {
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pane.add(comment = new JLabel("Text"), BorderLayout.CENTER);
        pane.add(new JLabel(Lang.translate("nop", "WaitDialog.wait", "Bitte warten..."), SwingConstants.CENTER), BorderLayout.SOUTH); 
        getContentPane().add(pane);
        comment.setHorizontalAlignment(SwingConstants.CENTER);
        comment.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The fixed preferred size keeps the packed dialog from resizing as tick appends its
        // counter.
        comment.setPreferredSize(new Dimension(200, 10)); //labels anzeigen, Ticker darf nicht dünner werden, Breite bei tick wird aber ignoriert
        setResizable(false);
        pack();
        NopUtil.center(this);      
        running = false;
    }

    /**
     * Diese Klassen hat nur ein einiges permanentes Dialogobjekt, 
     * das in der statischen Lokalen Variablen {@code dlg} abgelegt
     * wird für die Lebensdauer der Applikation.
     * 
     * @return einzig mögliche Instanz für diese Klasse
     */
    public static WaitDialog getInstance() {
        if (dlg == null) dlg = new WaitDialog();
        return dlg;
    }
    
    /**
     * Zeigt den Wartedialog mit der gegebenen Nachricht an.
     * 
     * @param titel Titel in Dialogtitelleiste
     * @param text anzuzeigende Nachricht
     */
    public synchronized void start(String titel, String text) {
        // Only one wait may run at a time; end must be called before the next start.
        if (running) {
            throw new IllegalStateException("wait dialog already running");
        }
        
        setTitle(titel);
        this.text = new StringBuffer(text);
        textLength = text.length();
        ticks = 0;
        comment.setText(text);
        running = true;
        // The implicit no-argument JDialog constructor makes the dialog modeless, so this returns
        // at once and the caller's work goes on.
        setVisible(true);   
    }    
    
    /**
     * Setzt den Text der Nachricht mit einer neuen Zahl weiter,
     * so dass man mitbekommt, dass die Berechnung noch läuft.
     */
    public synchronized void tick() {
        // tick needs an earlier start, which creates text and starts the count anew.
        ++ticks;
        // Example: start text "Loading" shows "Loading (3)" on the third tick.
        text.setLength(textLength); //buffer truncated to original length
        text.append(" ("); 
        text.append(ticks);
        text.append(")");
        comment.setText(text.toString());                              
    }
    
    /**
     * Blendet den Wartedialog aus, falls dieser mit {@code start} gestartet wurde.
     */
    public synchronized void end() {
        // May be called without start; it only hides the dialog and clears running.
        setVisible(false);   
        running = false;
    }
    
}
