/*
 * Keeps a cache of track outlines, keyed by normalized file name and stored as essence.csv inside
 * the track directory. One constructor loads an existing cache line by line. The other analyzes
 * every given track file, writes the cache and reports progress to the callback. update rebuilds
 * the map and saves it: find supplies a cached outline when name and file size still match, and
 * the file is analyzed otherwise. find counts hits and misses, which isOutdated later compares
 * with the map size.
 */
package nop.gpx.track;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.stream.Stream;

import nop.gpx.GpxFile;
import nop.gpx.gui.OverviewFactory;

/*
 * Essence of a track list
 *
 "file1.gpx",9270417,1262347819000,47.286805,8.91879,47.073892,9.692986
 "file2.gpx",9270417,1262347820000,47.086805,8.92879,47.173892,9.792986
 */

public class Essence {
        private File file;
        /**
         * Keyed by the normalized name, the same key that find and select compute from a File.
         */
        private HashMap<String, Outline> tracks = new HashMap<String, Outline>();
        /**
         * Counts of failed and successful find calls; they are never reset, not even by update.
         */
        private int missing = 0;
        private int used = 0;

        public Essence(File parent) {
                Path path = initPath(parent);

                // With no cache file the map stays empty. An IOException is printed and not
                // rethrown.
                if (file.exists())
                        try {
                                try (Stream<String> lines = Files.lines(path)) {
                                        // Each line must hold the seven comma-separated fields
                                        // that Outline.save writes.
                                        lines.forEach(line -> register(new Outline(line)));
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
        }

        private Path initPath(File parent) {
                // Sets the file field as a side effect, so each constructor calls this before the
                // existence check or save.
                Path path = FileSystems.getDefault().getPath(parent.getPath(), "essence.csv");
                file = path.toFile();
                return path;
        }

        public Essence(File trackDir, File[] files, OverviewFactory callback) {

                callback.startAnalysis();

                initPath(trackDir);

                int count = 0;
                for (File trackFile : files) {
                        register(new Outline(trackFile));
                        count++;

                        callback.showProgress(count);
                }

                save();

                callback.finishedAnalysis();
        }

        public void update(File[] files, OverviewFactory callback) {

                callback.startAnalysis();

                // Outlines for files no longer in the list are dropped, because the old map is
                // replaced as a whole.
                HashMap<String, Outline> newTracks = new HashMap<String, Outline>();

                int count = 0;
                for (File trackFile : files) {

                        Outline outline = find(trackFile);
                        if (outline == null)
                                outline = new Outline(trackFile);

                        newTracks.put(outline.getName(), outline);

                        count++;
                        callback.showProgress(count);
                }

                tracks = newTracks;
                save();

                callback.finishedAnalysis();
        }

        public Outline find(File file) {
                String name = Outline.normalize(file.getName());

                Outline outline = tracks.get(name);

                // A stored outline whose length differs from the file's current size counts as
                // stale. Example: cached 9270417 bytes and the file now has 9270500, so null is
                // returned and missing grows.
                if (outline == null || outline.getLength() != file.length()) {
                        missing++;
                        return null;
                }

                used++;
                return outline;
        }

        private void save() {
                try {
                        // Writes the whole map in HashMap iteration order, replacing the previous
                        // cache contents.
                        PrintWriter out = new PrintWriter(file, "UTF-8");
                        tracks.forEach((key, outline) -> outline.save(out));
                        out.close();
                } catch (FileNotFoundException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                }
        }

        private void register(Outline outline) {
                tracks.put(outline.getName(), outline);
        }

        public boolean isEmpty() {
                return tracks.isEmpty();
        }

        public boolean isOutdated() {
                // True once any lookup missed, or when fewer lookups hit than the map holds
                // outlines.
                return missing > 0 || used < tracks.size();
        }

        public int size() {
                return tracks.size();
        }

        public int getMissing() {
                return missing;
        }

        public int getUsed() {
                return used;
        }

        public Collection<Outline> getOutlines() {
                // Returns the map's live values view, not a copy.
                return tracks.values();
        }

        public Outline select(GpxFile gpxFile) {
                // Sets the selected flag on every outline, true only for the one whose name
                // matches, and returns null when none matches.
                String name = Outline.normalize(gpxFile.getFile().getName());

                Outline selectedOutline = null;
                for (Outline outline : tracks.values()) {
                        boolean select = outline.getName().equals(name);
                        outline.setSelected(select);
                        if (select)
                                selectedOutline = outline;
                }

                return selectedOutline;
        }
}
