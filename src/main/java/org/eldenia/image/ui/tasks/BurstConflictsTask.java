/*
 * Reads, on a background thread, the image now on disk at each conflicting result's target path,
 * then announces the result-to-image map with CONFLICTS_PROCESSED from done() on the event thread.
 * Each path is the target folder plus the result's relative name for the given prefix and suffix,
 * the same path BurstImageTask checks before writing.
 */
package org.eldenia.image.ui.tasks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.image.model.BurstResult;

/**
 * Reads the files that the conflicting results would overwrite, so the conflicts dialog can show
 * the image on disk beside the proposed one. The map keeps the order of the results.
 */
public class BurstConflictsTask extends SwingWorker<Map<BurstResult, BufferedImage>, Void>
{
  private static final Logger logger = Logger.getLogger(BurstConflictsTask.class.getName());

  private File targetDirectory;
  private List<BurstResult> results;
  private String prefix;
  private String suffix;

  public BurstConflictsTask(File targetDirectory, List<BurstResult> results, String prefix, String suffix)
  {
    this.targetDirectory = targetDirectory;
    this.results = results;
    this.prefix = prefix;
    this.suffix = suffix;
  }

  @Override
  protected Map<BurstResult, BufferedImage> doInBackground() throws Exception
  {
    Map<BurstResult, BufferedImage> images = new LinkedHashMap<BurstResult, BufferedImage>();
    for (BurstResult result : results)
    {
      // ImageIO.read returns null when no installed reader accepts the file, so a map value can be
      // null. A file that cannot be opened throws instead, which ends the whole task.
      images.put(result, ImageIO.read(new File(targetDirectory, result.getRelativeFilename(prefix, suffix))));
    }
    return images;
  }

  @Override
  protected void done()
  {
    try
    {
      // get() rethrows a failure from doInBackground wrapped in an ExecutionException. In that
      // case nothing is published, and only the log entry remains.
      EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.CONFLICTS_PROCESSED, this.get()));
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "The existing images could not be read.", e);
    }
  }
}
