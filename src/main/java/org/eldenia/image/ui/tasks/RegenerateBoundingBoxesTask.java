/*
 * Runs stamp detection on a worker thread and hands the boxes to the event bus. doInBackground
 * checks free memory, runs ImagePlusProcessor on the full-size page, drops its page reference and
 * scales each box in place. done() then publishes Finished and IMAGE_PROCESSED with whatever the
 * worker returned.
 */
package org.eldenia.image.ui.tasks;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.components.UIHelper;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.processing.ImagePlusProcessor;

/**
 * Finds the bounding boxes of the image and publishes them, scaled by zoomRatio, with
 * IMAGE_PROCESSED. When memory is short it publishes OUT_OF_MEMORY_ERROR and gives null instead.
 */
public class RegenerateBoundingBoxesTask extends SwingWorker<List<Rectangle>, Void>
{
  private static final Logger logger = Logger.getLogger(RegenerateBoundingBoxesTask.class.getName());

  private BufferedImage image;
  private float zoomRatio;

  public RegenerateBoundingBoxesTask(BufferedImage image, float zoomRatio)
  {
    this.image = image;
    this.zoomRatio = zoomRatio;
  }

  @Override
  protected List<Rectangle> doInBackground() throws Exception
  {
    EventBus.publish(new StatusEvent(StatusType.ShowBusy, Resources.getString("message.findingStamps")));
    // Checked before detection, since ImageJ builds grey and mask copies as large as the page; a
    // low ratio gives up with null.
    if (UIHelper.getAvailableMemoryRatio() < ImageConstants.AVAILABLE_MEMORY_RATIO)
    {
      EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.OUT_OF_MEMORY_ERROR));
      return null;
    }
    List<Rectangle> boxes;
    try
    {
      boxes = new ImagePlusProcessor().getBoundingBoxes(image);
    }
    catch (OutOfMemoryError e)
    {
      logger.log(Level.SEVERE, "Out of memory finding the bounding boxes", e);
      EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.OUT_OF_MEMORY_ERROR));
      return null;
    }
    finally
    {
      // Runs on success and on failure, so this task stops holding the page once detection ends.
      image = null;
    }

    // As in ResizeConjoinTask, a ratio of exactly 1 skips scaling; the int casts truncate.
    if (zoomRatio > 1 || zoomRatio < 1)
    {
      for (Rectangle rect : boxes)
      {
        // At a zoom of 0.5, a box (101, 40, 33, 21) becomes (50, 20, 16, 10).
        rect.setBounds((int) (rect.x * zoomRatio), (int) (rect.y * zoomRatio), (int) (rect.width * zoomRatio), (int) (rect.height * zoomRatio));
      }
    }
    return boxes;
  }

  @Override
  protected void done()
  {
    try
    {
      EventBus.publish(new StatusEvent(StatusType.Finished, null));
      // After a memory failure the payload is null. Any other exception from doInBackground comes
      // out of get() wrapped in an ExecutionException and is only printed, so IMAGE_PROCESSED is
      // not published.
      EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.IMAGE_PROCESSED, this.get()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
