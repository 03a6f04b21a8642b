/*
 * Cuts one sub-image per rectangle from the source image on a background thread. It then
 * optionally merges the pieces according to the conjoin preferences and publishes the resulting
 * image-to-rectangle map in CREATE_SUBMIMAGES once done runs on the event thread. A busy status is
 * shown at the start and a finished status at the end, whether or not the work succeeded.
 */
package org.eldenia.image.ui.tasks;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageHelper;

public class SubImageCreationTask extends SwingWorker<Map<BufferedImage, Rectangle>, Void>
{
  private BufferedImage image;
  private List<Rectangle> rectangles;

  public SubImageCreationTask(BufferedImage img, List<Rectangle> rects)
  {
    image = img;
    rectangles = rects;
  }

  @Override
  protected Map<BufferedImage, Rectangle> doInBackground() throws Exception
  {
    EventBus.publish(new StatusEvent(StatusType.ShowBusy, Resources.getString("message.bursting")));

    Map<BufferedImage, Rectangle> subImages = ImageHelper.createSubImages(image, rectangles);
    Preferences prefNode = Resources.getPreferencesNode();

    // Conjoining is off by default. With singleImage on and keepRows off, the map holds only the
    // combined image. With both on, it holds the pieces plus the combined image. With both off,
    // the map ends up empty. The combined image is built before the clear, so it always draws on
    // every piece.
    if (prefNode.getBoolean(ImageConstants.CONJOIN_STAMPS, false))
    {
      boolean singleImage = prefNode.getBoolean(ImageConstants.CONJOIN_SINGLEIMAGE, true);
      boolean keepRows = prefNode.getBoolean(ImageConstants.CONJOIN_ROWS, false);
      BufferedImage combinedImage = null;

      if (singleImage)
      {
        combinedImage = ImageHelper.createCombinedImage(subImages);
      }

      if (!keepRows)
      {
        subImages.clear();
      }

      if (combinedImage != null)
      {
        // The combined image is recorded with its full size at the origin.
        subImages.put(combinedImage, new Rectangle(0, 0, combinedImage.getWidth(), combinedImage.getHeight()));
      }
    }
    
    return subImages;
  }

  @Override
  protected void done()
  {
    try
    {
      // get() wraps any failure in an ExecutionException, so the OutOfMemoryError check below has
      // to look at getCause.
      EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.CREATE_SUBMIMAGES, this.get()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Running out of memory while cutting is reported with the memory warning.
      if (e.getCause() instanceof OutOfMemoryError)
      {
        EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.OUT_OF_MEMORY_ERROR));
      }
    }
    finally
    {
      // Drops the references so the large source image and the list can be collected even if this
      // worker object stays reachable.
      image = null;
      rectangles = null;
    }
    EventBus.publish(new StatusEvent(StatusType.Finished, null));
  }
}
