/*
 * Collects static helpers for the Swing UI: dialog placement, icon scaling, HTML wrapping for
 * multi-line labels, platform checks, memory figures and forwarding of mouse events to a parent's
 * listeners. The answers for development mode, browse support and settings are computed once and
 * cached in static fields, so later changes to the environment are not seen. The memory methods
 * work in whole megabytes. getAvailableMemoryRatio measures usage against the baseline recorded by
 * setInitialMemory, which stays at 50 MB until that method is called.
 */
package org.eldenia.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class UIHelper {

  /**
   * Dark_Grey and Medium_Grey serve as StatusPanel's foreground and background; these fields are
   * not final, so they can be reassigned.
   */
  public static Color Dark_Grey = new Color(150, 150, 150);
  public static Color Medium_Grey = new Color(240, 240, 248);
  public static Color Select_Grey = new Color(175, 175, 185);
  public static final int MEGA_BYTES = 1024 * 1024;

  /**
   * Null means not yet computed; the first call of the matching method fills the cache.
   */
  private static Boolean INTERNAL = null;
  private static Boolean BROWSING_SUPPORTED = null;
  private static Properties SETTINGS = null;
  /**
   * Baseline heap use in MB, subtracted from current use in getAvailableMemoryRatio; it is 50
   * until setInitialMemory replaces it with a measurement.
   */
  private static long INITIAL_MEMORY = 50;
  private static Logger logger = Logger
      .getLogger(UIHelper.class.getName());

  /**
   * Centers the given dialog 'bd' with respect to the component 'father'.
   * 
   * @param father
   *          - Component where the given dialog 'bd' will be centered
   * @param bd
   *          - Dialog that will be centered
   */
  public static void center(final Component father, final JDialog bd) {
    final Rectangle r = father.getBounds();
    // Centers only when the parent's bounds are at least as large as the dialog in both
    // dimensions. For example, with parent bounds (100, 100, 800, 600) and a 400x300 dialog, the
    // dialog goes to (300, 250). Otherwise it is placed at (5, 5).
    if ((r.width >= bd.getSize().width)
        && (r.height >= bd.getSize().height)) {
      final int x = r.x + (r.width - bd.getSize().width) / 2;
      final int y = r.y + (r.height - bd.getSize().height) / 2;
      bd.setLocation(x, y);
    } else {
      bd.setLocation(5, 5);
    }
  }


  /**
   * Checks if the Operating System is Mac OS X.
   * 
   * @return boolean
   */
  public static boolean isAppleOS() {
    final String OS = System.getProperty("os.name").toLowerCase();
    // Matches by prefix on the lowercased os.name, so any name starting with "mac os x" counts.
    final boolean isMacOs = OS.startsWith("mac os x");
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Operating System Mac OS? " + isMacOs);
    }
    return isMacOs;
  }

  /**
   * Checks if the operating system is Windows 8.
   * 
   * @return true if Windows 8
   */
  public static boolean isWindows8() {
    final String os = System.getProperty("os.name").toLowerCase();

    // Exact match, so names such as "windows 8.1" or "windows 10" return false.
    final boolean win8 = os.equals("windows 8");

    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Operating System Windows 8? " + win8);
    }

    return win8;
  }

  /**
   * Return a scaled Icon that can be used by the Swing framework.
   * 
   * @param pimage
   * @param size
   * @param padding
   * @return Icon scaled for Swing framework
   */
  public static Icon getScaledIcon(final BufferedImage pimage,
      final int size, final int padding) {

    int w = pimage.getWidth();
    int h = pimage.getHeight();
    // Scales so that the longer side becomes size - 2 * padding, keeping the aspect ratio; a
    // square image takes the width branch. For example, a 200x100 image with size 60 and padding 5
    // gives a width ratio of 4 and an icon of 50x25, while a 100x200 image takes the height branch
    // and becomes 25x50. Results are truncated to int.
    final float ratio = (float) w / h;

    if (ratio < 1f) {
      final float heightRatio = ((float) h)
          / (size - 2 * padding);
      w = Float.valueOf(w / heightRatio).intValue();
      h = Float.valueOf(h / heightRatio).intValue();
    } else {
      final float widthRatio = ((float) w)
          / (size - 2 * padding);
      w = Float.valueOf(w / widthRatio).intValue();
      h = Float.valueOf(h / widthRatio).intValue();
    }

    final ImageIcon scaledimage = new ImageIcon(
        pimage.getScaledInstance(w, h, Image.SCALE_FAST));

    pimage.flush();
    return scaledimage;
  }

  /**
   * Wraps the text in <html> so a Swing label renders it on several lines. Each newline becomes
   * <br>, and each tab becomes two non-breaking spaces separated by a space.
   */
  public static String convertToMultiline(final String orig) {
    return "<html>"
        + orig.replaceAll("\n", "<br>").replace("\t",
            "&nbsp; &nbsp; ") + "</html>";
  }

  public static boolean isDevelopmentMode() {
    if (INTERNAL != null) {
      return INTERNAL.booleanValue();
    }
    // Development mode is on if the environment variable "debug" is set to any value, or if a file
    // named stampdev.properties exists in the user's home directory. The answer is cached for the
    // rest of the run.
    INTERNAL = System.getenv("debug") != null ? Boolean.TRUE
        : Boolean.FALSE;
    try {
      final File f = new File(System.getProperty("user.home")
          + File.separatorChar + "stampdev.properties");
      INTERNAL = INTERNAL || f.exists();
    } catch (final Error e) {
      e.printStackTrace();
    }

    return INTERNAL.booleanValue();

  }

  public static boolean isBrowsingSupported() {
    if (BROWSING_SUPPORTED != null) {
      return BROWSING_SUPPORTED.booleanValue();
    }

    // Browsing counts as supported only if the Desktop API is available and supports the BROWSE
    // action; the result is cached.
    boolean result = false;

    if (Desktop.isDesktopSupported()) {
      final Desktop desktop = Desktop.getDesktop();
      if (desktop.isSupported(Desktop.Action.BROWSE)) {
        result = true;
      }
    }
    BROWSING_SUPPORTED = result;

    return BROWSING_SUPPORTED;
  }

  public static Properties getSettings() {
    if (SETTINGS != null) {
      return SETTINGS;
    }

    // The Properties object is cached before loading. If /settings.xml is missing or malformed,
    // the error is logged once and every later call returns the same empty or partly filled object
    // without retrying.
    SETTINGS = new Properties();

    try {
      final InputStream fis = UIHelper.class
          .getResourceAsStream("/settings.xml");
      SETTINGS.loadFromXML(fis);
    } catch (final Exception e) {
      logger.log(Level.SEVERE, "Error loading properties", e);
    }
    return SETTINGS;
  }

  public static void setInitialMemory() {
    // Each figure is reduced to whole MB before subtracting, so the result can differ by one MB
    // from the exact difference.
    final long total = Runtime.getRuntime().totalMemory()
        / UIHelper.MEGA_BYTES;
    final long free = Runtime.getRuntime().freeMemory()
        / UIHelper.MEGA_BYTES;
    INITIAL_MEMORY = total - free;
    logger.info("Initializing memory consumed: " + INITIAL_MEMORY
        + "MB");
  }

  public static long getUsedMemory() {
    final long total = Runtime.getRuntime().totalMemory()
        / UIHelper.MEGA_BYTES;
    final long free = Runtime.getRuntime().freeMemory()
        / UIHelper.MEGA_BYTES;
    return (total - free);
  }

  public static float getAvailableMemoryRatio() {
    final long total = Runtime.getRuntime().totalMemory()
        / UIHelper.MEGA_BYTES;
    final long free = Runtime.getRuntime().freeMemory()
        / UIHelper.MEGA_BYTES;
    final long max = Runtime.getRuntime().maxMemory()
        / UIHelper.MEGA_BYTES;

    // Takes usage above the baseline, clamped at zero. For example, max 1024, total 300, free 100
    // and baseline 50 give used 200, image_used 150 and avail 824; the long division 824 / 150
    // yields 5, returned as 5.0. With no usage above the baseline the method returns 100.
    final long image_used = Math.max((total - free)
        - INITIAL_MEMORY, 0);
    final long avail = max - (total - free);
    return (image_used > 0 ? avail / image_used : 100f);
  }

  public static void propagateMouseEvent(final MouseEvent e,
      final String methodName) {
    Method method = null;

    try {
      // Only these two names resolve on MouseMotionListener, and go to the parent's motion
      // listeners. Any other name is looked up on MouseListener, and an unknown name is logged.
      if ("mouseMoved".equals(methodName)
          || "mouseDragged".equals(methodName)) {
        method = MouseMotionListener.class.getMethod(methodName,
            MouseEvent.class);
      } else {
        method = MouseListener.class.getMethod(methodName,
            MouseEvent.class);
      }
      // The event source must be a Component, or the cast throws ClassCastException, which is not
      // caught here.
      final Component source = (Component) e.getSource();
      Component parent = null;
      if (source.getParent() != null) {
        parent = source.getParent();
      }
      if (parent != null && parent.getMouseListeners() != null) {
        // Converts the point to the parent's coordinate space, so the parent's listeners see
        // positions relative to the parent.
        final MouseEvent e2 = SwingUtilities.convertMouseEvent(
            source, e, parent);

        // Dispatches to every parent listener of the method's declaring type, MouseListener or
        // MouseMotionListener. An exception from one listener is logged and the remaining
        // listeners still run.
        for (final EventListener listener : parent.getListeners(
            method.getDeclaringClass().asSubclass(EventListener.class))) {
          try {
            method.invoke(listener, e2);
          } catch (final Exception ex) {
            logger.log(Level.INFO,
                "Exception from move event", ex);
          }
        }
      }
    } catch (final NoSuchMethodException nsme) {
      // Reached when the name matches no method of the chosen interface; the event is then not
      // forwarded.
      logger.log(Level.INFO,
          "mouseMoved or mouseDragged not found.", nsme);
    }
  }
}
