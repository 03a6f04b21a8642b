package org.eldenia.image.processing;

import ij.ImagePlus;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.eldenia.Resources;
import org.eldenia.image.ImageConstants;

/**
 * Finds the stamps on a scanned page with ImageJ: a grey copy is thresholded, the mask is dilated so
 * the parts of one stamp join, and the bounding rectangle of each particle becomes a box. The
 * settings come from the shared preferences node, under the keys the settings panels save.
 */
public class ImagePlusProcessor
{
  /** Dilation steps used when none is stored. Each step grows the mask by one pixel per side. */
  public static final int DILATION_COUNT_DEFAULT = 4;

  /** Stamps lie on light paper unless stored otherwise. */
  public static final boolean LIGHT_BACKGROUND_DEFAULT = true;

  private static final Logger logger = Logger.getLogger(ImagePlusProcessor.class.getName());

  /**
   * Finds the bounding box of every stamp on the image.
   *
   * @param image the scanned page
   * @return the boxes at 1:1 in image coordinates, top to bottom then left to right; empty when no
   *         stamp was found
   */
  public List<Rectangle> getBoundingBoxes(BufferedImage image)
  {
    Preferences prefs = Resources.getPreferencesNode();
    final boolean lightBackground = prefs.getBoolean(ImageConstants.LIGHT_BACKGROUND, LIGHT_BACKGROUND_DEFAULT);
    final int dilationCount = prefs.getInt(ImageConstants.DILATION_COUNT, DILATION_COUNT_DEFAULT);
    final int padding = prefs.getInt(ImageConstants.BOUNDING_BOX_PADDING, ImageConstants.PADDING_DEFAULT);
    final int minimumArea = prefs.getInt(ImageConstants.BOUNDING_BOX_MIN_AREA, ImageConstants.MINIMUM_AREA_DEFAULT);
    final boolean excludeMaximum = prefs.getBoolean(ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM, false);
    final float maximumArea = prefs.getFloat(ImageConstants.BOUNDING_BOX_MAX_AREA, ImageConstants.MAXIMUM_AREA_PERCENTAGE);
    final float minimumOverlap = prefs.getFloat(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, ImageConstants.MINIMUM_OVERLAP_PERCENTAGE);

    final int width = image.getWidth();
    final int height = image.getHeight();
    ByteProcessor mask = createMask(image, lightBackground);
    if (mask == null)
    {
      return new ArrayList<Rectangle>();
    }
    // The mask holds 255 on the stamps and 0 elsewhere, so a 3x3 maximum grows the stamps whatever
    // ImageJ's binary settings (Prefs.blackBackground, inverted LUT) are.
    for (int i = 0; i < dilationCount; i++)
    {
      mask.filter(ImageProcessor.MAX);
    }

    final Rectangle page = new Rectangle(0, 0, width, height);
    final double maximumBoxArea = (double) width * height * maximumArea;
    List<Rectangle> boxes = new ArrayList<Rectangle>();
    for (Rectangle box : findParticles(mask))
    {
      final double area = (double) box.width * box.height;
      if (area < minimumArea || (excludeMaximum && area > maximumBoxArea))
      {
        continue;
      }
      box.grow(padding, padding);
      boxes.add(box.intersection(page));
    }
    boxes = mergeOverlapping(boxes, minimumOverlap);

    Collections.sort(boxes, new Comparator<Rectangle>()
    {
      @Override
      public int compare(Rectangle a, Rectangle b)
      {
        return a.y != b.y ? (a.y < b.y ? -1 : 1) : (a.x < b.x ? -1 : (a.x == b.x ? 0 : 1));
      }
    });
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine("Bounding boxes found: " + boxes.size());
    }
    return boxes;
  }

  /**
   * Widens every conjoined row to the common left and right edges of all the rows. Each row keeps its
   * top and height.
   *
   * @param rows the boxes of the conjoined rows
   * @return new boxes, in the same order
   */
  public List<Rectangle> conjoinStamps(List<Rectangle> rows)
  {
    int left = Integer.MAX_VALUE;
    int right = Integer.MIN_VALUE;
    for (Rectangle row : rows)
    {
      left = Math.min(left, row.x);
      right = Math.max(right, row.x + row.width);
    }
    List<Rectangle> result = new ArrayList<Rectangle>(rows.size());
    for (Rectangle row : rows)
    {
      result.add(new Rectangle(left, row.y, right - left, row.height));
    }
    return result;
  }

  /**
   * Thresholds a grey copy of the image automatically.
   *
   * @return a mask with 255 on the stamps, or null when the page has a single grey level
   */
  private ByteProcessor createMask(BufferedImage image, boolean lightBackground)
  {
    ImageProcessor grey = new ColorProcessor(image).convertToByteProcessor();
    int[] histogram = grey.getHistogram();
    int levels = 0;
    for (int count : histogram)
    {
      if (count > 0)
      {
        levels++;
      }
    }
    if (levels < 2)
    {
      return null;
    }
    final int threshold = new AutoThresholder().getThreshold(AutoThresholder.Method.Otsu, histogram);

    byte[] pixels = (byte[]) grey.getPixels();
    byte[] stamps = new byte[pixels.length];
    for (int i = 0; i < pixels.length; i++)
    {
      final int value = pixels[i] & 0xff;
      // On light paper the stamps are the darker side of the threshold, on a dark lid the lighter.
      if (lightBackground ? value <= threshold : value > threshold)
      {
        stamps[i] = (byte) 255;
      }
    }
    return new ByteProcessor(image.getWidth(), image.getHeight(), stamps);
  }

  /**
   * Bounding rectangles of the particles of the mask, holes filled, no window shown.
   */
  private List<Rectangle> findParticles(ByteProcessor mask)
  {
    mask.setThreshold(255, 255, ImageProcessor.NO_LUT_UPDATE);
    ImagePlus imp = new ImagePlus("mask", mask);
    ResultsTable table = new ResultsTable();
    ParticleAnalyzer analyzer = new ParticleAnalyzer(ParticleAnalyzer.INCLUDE_HOLES, Measurements.RECT, table, 0,
        Double.POSITIVE_INFINITY);
    analyzer.setHideOutputImage(true);
    analyzer.analyze(imp, mask);

    List<Rectangle> particles = new ArrayList<Rectangle>(table.size());
    for (int i = 0; i < table.size(); i++)
    {
      particles.add(new Rectangle((int) table.getValue("BX", i), (int) table.getValue("BY", i), (int) table.getValue("Width", i),
          (int) table.getValue("Height", i)));
    }
    imp.flush();
    return particles;
  }

  /**
   * Replaces two boxes by their union when their overlap is at least the fraction of the smaller
   * box's area, until no such pair is left.
   */
  private List<Rectangle> mergeOverlapping(List<Rectangle> boxes, float minimumOverlap)
  {
    boolean merged = true;
    while (merged)
    {
      merged = false;
      for (int i = 0; i < boxes.size() && !merged; i++)
      {
        for (int j = i + 1; j < boxes.size() && !merged; j++)
        {
          Rectangle a = boxes.get(i);
          Rectangle b = boxes.get(j);
          if (a.intersects(b))
          {
            Rectangle overlap = a.intersection(b);
            double smaller = Math.min((double) a.width * a.height, (double) b.width * b.height);
            if ((double) overlap.width * overlap.height >= minimumOverlap * smaller)
            {
              boxes.set(i, a.union(b));
              boxes.remove(j);
              merged = true;
            }
          }
        }
      }
    }
    return boxes;
  }
}
