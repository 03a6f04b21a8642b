/*
 * Saves the window's width and height to the preferences node on a background thread.
 * ResizeHandler, once registered as a component listener, starts a fresh task for each resize
 * event with the component's current size. As a result, each resize event triggers its own write
 * and flush.
 */
package org.eldenia.image.ui.tasks;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingWorker;

import org.eldenia.Resources;
import org.eldenia.image.ImageConstants;

public class WindowResizeTask extends SwingWorker<Void, Void>
{
  private static final Logger logger = Logger.getLogger(WindowResizeTask.class.getName());

  private int width;
  private int height;

  public WindowResizeTask(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  @Override
  protected Void doInBackground() throws Exception
  {
    Preferences prefs = Resources.getPreferencesNode();
    prefs.putInt(ImageConstants.PROGRAM_WIDTH, width);
    prefs.putInt(ImageConstants.PROGRAM_HEIGHT, height);
    try
    {
      // flush pushes the values to the backing store. If it fails, the error is only logged and
      // the size stays set in the in-memory node.
      prefs.flush();
    }
    catch (BackingStoreException e1)
    {
      logger.log(Level.SEVERE, "Unexpected error while saving window size.", e1);
    }
    return null;
  }

  public static class ResizeHandler extends ComponentAdapter
  {
    @Override
    public void componentResized(ComponentEvent e)
    {
      super.componentResized(e);
      Component c = e.getComponent();
      // The event may carry no component, in which case nothing is saved.
      if (c != null)
      {
        // A SwingWorker can execute only once, so each event needs a new instance.
        new WindowResizeTask(c.getWidth(), c.getHeight()).execute();
      }
    }
  }
}
