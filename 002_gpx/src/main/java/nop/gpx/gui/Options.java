/*
 * Builds the settings dialog once and shows it on demand. The constructor lists tab keys with
 * default titles and a table of ConfigEntry rows, and hands both, with the Config, to
 * ConfigDialog. It then reaches into the dialog's component tree to replace the content of the
 * last tab with an HTML about text, whose activated links go to Exec.openURL. A change listener
 * tells the controller to update its settings after the dialog changes the configuration, and
 * showOptions only displays the prepared dialog.
 */
package nop.gpx.gui;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import nop.Config;
import nop.Exec;
import nop.gpx.TrackGuru;
import nop.gui.ConfigDialog;
import nop.gui.ConfigEntry;
import nop.gui.Lang;

public class Options {
  /**
   * Created in the constructor and reused by every showOptions call.
   */
  ConfigDialog configDialog;

  public Options(TrackGuru trackGuru, Config cfg) {
    // Row 0 holds the translation keys and row 1 the default titles, paired by position; index 3
    // is the about tab, whose content is replaced below.
    String tabs[][] = new String[][] {
            new String[] { "tabGeneral", "tabUnits", "tabSettings", "tabAbout" },
            new String[] { "Allgemein", "Einheiten", "Einstellungen", "Über TrackGuru" }
    };
    // The leading 1 or 2 matches an index in tabs (units, settings); the third argument is either
    // an entry kind or a String[] of choices, and a trailing string is help text.
    ConfigEntry specs[] = new ConfigEntry[] {
            new ConfigEntry("Oberfläche", "guiTitle", ConfigEntry.LABEL),
            new ConfigEntry("Sprache", "language",
                    Lang.getSupportedLanguages()),
            new ConfigEntry("Beenden", "exitTitle", ConfigEntry.LABEL),
            new ConfigEntry("auf neue Versionen prüfen", "autoUpdate",
                    ConfigEntry.BOOL,
                    "Beim Beenden prüft TrackGuru, ob ein| Update durchgeführt werden kann."),
            new ConfigEntry("Kacheln löschen älter als", "maxCacheAge",
                    ConfigEntry.INT,
                    "Kartenkacheln werden nach der angegebenen Anzahl|von Tagen gelöscht."),
            
            new ConfigEntry(1, "Entfernung", "distanceUnit",
                    Units.getDistanceOptions()),
            new ConfigEntry(1, "Höhe", "elevationUnit",
                    Units.getElevationOptions()),
            new ConfigEntry(1, "Geschwindigkeit", "speedUnit",
                    Units.getSpeedOptions()),
            
            new ConfigEntry(2, "Editorverhalten", "editorTitle", ConfigEntry.LABEL),
            new ConfigEntry(2, "Bei Auswahl von Punkten", "manualZoom",
                    getFocusOptions()),
            new ConfigEntry(2, "Schritte für Wiederherstellen", "undoSteps",
                    ConfigEntry.INT,
                    "Anzahl der Löschungen, die im Punkteditor|rückgängig gemacht werden können."),
            new ConfigEntry(2, "Höhendaten glätten", "elevationTitle",
                    ConfigEntry.LABEL),
            new ConfigEntry(2, "Bereich von Hand", "manualElevationFilterRange",
                    ConfigEntry.INT,
                    "Länge der Strecke in Metern, die zum Glätten von gemessenen "
                    + "|Höhendaten aus dem Track betrachtet wird."),
            new ConfigEntry(2, "Bereich bei Übernahme", "demElevationFilterRange",
                    ConfigEntry.INT,
                    "Länge der Strecke in Metern, die zum Glätten von Höhendaten "
                    + "|aus einem Höhenmodell betrachtet wird."),
            new ConfigEntry(2, "Tracks vereinfachen", "simplifyTitle",
                    ConfigEntry.LABEL),
            new ConfigEntry(2, "Maximaler Abstand", "simplifyFilterRange",
                    ConfigEntry.INT,
                    "Maximaler Abstand eines Punktes von der Durchschnittsstrecke."
                    + "|Große Zahlen ergeben weniger Punkte."),
            new ConfigEntry(2, "Verzeichnisse merken", "folderTitle",
                    ConfigEntry.LABEL),
            new ConfigEntry(2, "Anzahl beim Laden", "loadFolderLimit",
                    ConfigEntry.INT,
                    "Anzahl der Verzeichnisse, die beim "
                    + "|Laden von Tracks gemerkt wird."),
            new ConfigEntry(2, "Anzahl beim Speichern", "saveFolderLimit",
                    ConfigEntry.INT,
                    "Anzahl der Verzeichnisse, die beim "
                    + "|Speichern von Tracks gemerkt wird."),
            new ConfigEntry(2, "Speichern", "saveTitle",
                    ConfigEntry.LABEL),
            new ConfigEntry(2, "Speichern in eigenes Zielverzeichnis", "useExtraSaveDir",
                    ConfigEntry.BOOL,
                    "Beim Speichern wird das zuletzt benutzte"
                    + "| Zielverzeichnis vorgegeben, sonst das Verzeichnis"
                    + "| aus dem der Track geladen wurde."),
            new ConfigEntry(2, "Überschreiben von Tracks bestätigen", "confirmOverwrite",
                    ConfigEntry.BOOL,
                    "Bereits vorhandene Trackdateien werden erst| nach Rückfrage überschrieben."),
    };
    configDialog = new ConfigDialog(trackGuru, "Einstellungen", cfg, tabs, specs);
    // Depends on ConfigDialog's layout: the content pane's second child must be a JPanel whose
    // first child is the tabbed pane, or these casts throw ClassCastException.
    JTabbedPane tabPane = (JTabbedPane) ((JPanel)configDialog.getContentPane().getComponent(1)).getComponent(0);
    // Index 3 is the about tab; its first child is removed to make room for the HTML pane.
    JPanel rightPanel = (JPanel) tabPane.getComponent(3);
    rightPanel.remove(0);
    JEditorPane msg = new JEditorPane("text/html",
            configDialog.translate("ConfigDialog.aboutHTML",
                    "TrackGuru (c)2019 Sam Sample||Freeware für den nicht-kommerziellen Gebrauch."
                    + "|<a href='http://trackguru.example'>Homepage</a> - "
                    + "<a href='https://forum.example/viewforum.php?f=6'>Forum</a>||"
                    + "Verwendete Elemente:|"
                    + "<a href='https://github.com/jenetics/jpx'>JPX</a> von Alex Beispiel, Apache License|"
                    + "<a href='https://github.com/msteiger/jxmapviewer2'>JXMapViewer2</a> von Chris Muster, LGPL|"
                    + "Douglas Peucker von <a href='https://www.graphhopper.com/'>Graphhopper</a>, Apache License||"
                    + "<a href='http://viewfinderpanoramas.org/dem3.html'>Viewfinderpanoramas</a> DEM von Kim Vorbild"));
    // Read-only because JEditorPane fires hyperlink events only when it is not editable;
    // non-opaque so the panel background shows through.
    msg.setEditable(false);
    msg.setOpaque(false);
    msg.addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent hle) {
        // Only activated links are opened; hover enter and exit events are ignored.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()))
          Exec.openURL(hle.getURL().toString());
      }
    });
    rightPanel.add(msg);
    // Packed again because the about pane changed the preferred size.
    configDialog.pack();
    // After the dialog reports a changed configuration, the controller's updateSettings applies
    // it.
    configDialog.setConfigChangeListener(() ->
      trackGuru.getController().updateSettings());
  }

  public void showOptions() {
    configDialog.display();
  }

  private String translate(String key, String def) {
    // Looks up texts in the configDialog section and passes def as the default.
    return Lang.translate("trackguru", "configDialog", key, def);
  }

  /**
   * Choices for manualZoom by position: 0 adjusts the map view, 1 keeps it, and 2 centres on the
   * selection.
   */
  private String[] getFocusOptions() {
    String options[] = new String[3];
    options[0] = translate("focusModeAuto", "Kartenausschnitt anpassen");
    options[1] = translate("focusModeManual", "Karte beibehalten");
    options[2] = translate("focusModeCenter", "auf Auswahl zentrieren");
    return options;
  }
}
