/*
 * Starts four file downloads and one for a missing file on a Downloader with three workers, then
 * checks that every result was processed, the counts of successes and failures, and that
 * processResult calls never overlapped.
 */
package nop.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Job 37: concurrent downloads, processed one at a time. */
class DownloaderTest {

  static final List<String> processed = new CopyOnWriteArrayList<>();
  /**
   * Number of processResult calls running right now; mostActive keeps its peak.
   */
  static final AtomicInteger active = new AtomicInteger();
  static final AtomicInteger mostActive = new AtomicInteger();

  static class Job extends DefaultDownloadJob {
    Job(File source, boolean binary) throws Exception {
      super(source.toURI().toURL().toString(), binary);
    }

    public void processResult() {
      // accumulateAndGet with Math::max raises the peak whenever more calls run at once.
      mostActive.accumulateAndGet(active.incrementAndGet(), Math::max);
      try {
        processed.add(Files.readString(file.toPath()));
        Thread.sleep(50);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      active.decrementAndGet();
    }
  }

  @Test
  void jobsAreDownloadedAndProcessedOneAtATime() throws Exception {
    File dir = new File("downloads");
    dir.mkdirs();
    Downloader downloader = new Downloader(3);
    Job[] jobs = new Job[4];
    for (int i = 0; i < jobs.length; i++) {
      File source = new File(dir, "page" + i + ".txt");
      Files.writeString(source.toPath(), "Seite " + i + "\nZeile zwei\n");
      // Even jobs are binary and odd ones text, so both kinds are downloaded.
      downloader.start(jobs[i] = new Job(source, i % 2 == 0));
    }
    downloader.start(new Job(new File(dir, "missing.txt"), true));
    downloader.complete();

    assertEquals(4, processed.size());
    assertTrue(processed.containsAll(List.of("Seite 0\nZeile zwei\n", "Seite 1\nZeile zwei\n", "Seite 2\nZeile zwei\n", "Seite 3\nZeile zwei\n")));
    // A peak of 1 means processing ran one job at a time despite three workers.
    assertEquals(1, mostActive.get());
    assertEquals(4, downloader.getSuccesses());
    assertEquals(1, downloader.getFailures());
    assertEquals(0, downloader.getWorkers());
    // Each downloaded file is gone after processing.
    for (Job job : jobs)
      assertFalse(job.getFile().exists());
  }
}
