package org.eldenia.image.processing;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the stamps on a scanned page with ImageJ.
 */
public class ImagePlusProcessor
{
  public List<Rectangle> getBoundingBoxes(BufferedImage image)
  {
    return new ArrayList<Rectangle>();
  }

  public List<Rectangle> conjoinStamps(List<Rectangle> rows)
  {
    return new ArrayList<Rectangle>(rows);
  }
}
