package nop.gpx.gui;

import java.util.LinkedList;
import java.util.List;

import nop.Config;

/**
 * List of most recently used folders.
 */
public class FolderHistory {

  /** Storage for history list */
  private Config storedHistory;

  /** Length of history */
  private int limit;

  /** Pathes */
  private LinkedList<String> history;

  /**
   * Constructor
   *
   * @param path name of the stored list
   * @param limit max number of entries in recent folder list
   */
  public FolderHistory(String path, int limit) {
    super();
    this.limit = limit;
    history = new LinkedList<>();
    // Each history name gets its own config store. The list is read immediately.
    storedHistory = new Config(path, "Folder history list");
    load();
  }

  /**
   * Load history from config file
   */
  public void load() {
    // Cleared first, so loading again does not duplicate entries.
    history.clear();
    storedHistory.load();
    storedHistory.get("folderHistory", history);
  }

  /**
   * Save history to config file
   */
  public void save() {
    storedHistory.set("folderHistory", history);
    storedHistory.save();
  }

  /**
   * Store a folder on the top of the history
   *
   * @param folder the folder
   */
  public void store(String folder) {
    // Moves an existing entry to the top instead of adding it twice. Entries beyond limit are
    // dropped from the end, and every call writes the config.
    history.remove(folder);              // remove any previous occurance
    history.addFirst(folder);            // add on top
    while (history.size() > limit) {     // clear old occurances
      history.removeLast();
    }
    save();
  }

  public List<String> getHistory() {
    // Returns the live list, so callers that change it change the stored history. refresh() copies
    // it for that reason.
    return history;
  }
}
