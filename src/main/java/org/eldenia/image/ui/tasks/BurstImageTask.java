package org.eldenia.image.ui.tasks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;
import org.eldenia.folder.FilenameGeneratorFactory;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageType;
import org.eldenia.image.model.BurstResult;

/**
 * Writes each result's image to its file under the target folder. Without overwrite, a result
 * whose file already exists is not written but handed back as a conflict in CONFLICTS_RESULT.
 */
public class BurstImageTask extends SwingWorker<List<BurstResult>, Void>
{
  /**
   * Keys of the map published with CONFLICTS_RESULT: the target folder and the conflicting
   * results.
   */
  public enum ConflictType
  {
    target_filename, results
  }

  private static final Logger logger = Logger.getLogger(BurstImageTask.class.getName());

  private File targetDirectory;
  private List<BurstResult> results;
  private String prefix;
  private String suffix;
  private boolean overwrite;

  public BurstImageTask(File targetDirectory, List<BurstResult> results, String prefix, String suffix, boolean overwrite)
  {
    this.targetDirectory = targetDirectory;
    this.results = results;
    this.prefix = prefix;
    this.suffix = suffix;
    this.overwrite = overwrite;
  }

  /**
   * Returns the results that were not written because their file already exists.
   */
  @Override
  protected List<BurstResult> doInBackground() throws Exception
  {
    EventBus.publish(new StatusEvent(StatusType.ShowBusy, Resources.getString("message.writingImages")));
    EventBus.publish(new StatusEvent(StatusType.MaximumProgress, results.size()));

    float quality = Resources.getPreferencesNode().getFloat(ImageConstants.JPEG_COMPRESSION_RATIO, ImageConstants.JPEG_QUALITY_PERCENTAGE);
    List<BurstResult> conflicts = new ArrayList<BurstResult>();
    int count = 0;
    for (BurstResult result : results)
    {
      File file = new File(targetDirectory, result.getRelativeFilename(prefix, suffix));
      if (!overwrite && file.exists())
      {
        conflicts.add(result);
      }
      else
      {
        file.getParentFile().mkdirs();
        writeImage(result.getImage(), result.getImageExtension(), quality, file);
      }
      EventBus.publish(new StatusEvent(StatusType.Progress, ++count));
    }
    return conflicts;
  }

  /**
   * JPEG goes through an ImageWriter so the stored quality applies; other types through ImageIO.
   */
  protected void writeImage(BufferedImage image, ImageType type, float quality, File file) throws IOException
  {
    if (type != ImageType.JPEG)
    {
      ImageIO.write(image, type.getFormat(), file);
      return;
    }
    Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(type.getFormat());
    ImageWriter writer = writers.next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality);
    // Deleted first, because the output stream does not truncate a longer file it overwrites.
    file.delete();
    ImageOutputStream out = ImageIO.createImageOutputStream(file);
    try
    {
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), param);
    }
    finally
    {
      writer.dispose();
      out.close();
    }
  }

  @Override
  protected void done()
  {
    EventBus.publish(new StatusEvent(StatusType.Finished, null));
    try
    {
      List<BurstResult> conflicts = this.get();
      if (!conflicts.isEmpty())
      {
        Map<ConflictType, Object> data = new EnumMap<ConflictType, Object>(ConflictType.class);
        data.put(ConflictType.target_filename, targetDirectory);
        data.put(ConflictType.results, conflicts);
        EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.CONFLICTS_RESULT, data));
      }
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "The images could not be written.", e);
    }
    // The names used are now taken, so a later reset rolls back only to this point.
    FilenameGeneratorFactory.getFilenameGenerator().commit();
    EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.BURST_FINISHED));
  }
}
