/*
 * A background worker merges stamp rectangles through ImagePlusProcessor.conjoinStamps and scales
 * the result by the zoom ratio. It announces its start with a busy status and a CONJOIN_RESIZE
 * event. When it completes, it clears the status and publishes IMAGE_PROCESSED carrying the
 * rectangle list.
 */
package org.eldenia.image.ui.tasks;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;
import org.eldenia.image.processing.ImagePlusProcessor;

public class ResizeConjoinTask extends SwingWorker<List<Rectangle>, Void>
{
  private List<Rectangle> rectangles;
  private float zoomRatio;

  public ResizeConjoinTask(List<Rectangle> rectangles, float zoomRatio)
  {
    this.rectangles = rectangles;
    this.zoomRatio = zoomRatio;
  }

  @Override
  protected List<Rectangle> doInBackground() throws Exception
  {
    EventBus.publish(new StatusEvent(StatusType.ShowBusy, Resources.getString("message.resizingConjoinedRows")));
    EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.CONJOIN_RESIZE));
    ImagePlusProcessor processor = new ImagePlusProcessor();
    List<Rectangle> resizedRect = processor.conjoinStamps(rectangles);

    // Scaling is skipped only when the ratio is exactly 1. Each coordinate is truncated by the int
    // cast. For example, at 0.5 the rectangle (10, 20, 31, 41) becomes (5, 10, 15, 20). The
    // rectangles in the returned list are changed in place.
    if (zoomRatio > 1 || zoomRatio < 1)
    {
      for (Rectangle rect : resizedRect)
      {
        rect.setBounds((int) (rect.x * zoomRatio), (int) (rect.y * zoomRatio), (int) (rect.width * zoomRatio), (int) (rect.height * zoomRatio));
      }
    }
    return resizedRect;
  }

  @Override
  protected void done()
  {
    try
    {
      // Finished is published before get(), so the busy status clears even when the background
      // work failed. get() rethrows that failure, and the catch block prints it.
      EventBus.publish(new StatusEvent(StatusType.Finished, null));
      EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.IMAGE_PROCESSED, this.get()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
