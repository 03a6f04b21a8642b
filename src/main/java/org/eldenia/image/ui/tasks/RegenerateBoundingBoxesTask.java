package org.eldenia.image.ui.tasks;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Finds the bounding boxes of an image and publishes them scaled by zoomRatio.
 */
public class RegenerateBoundingBoxesTask extends SwingWorker<List<Rectangle>, Void>
{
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
    return null;
  }
}
