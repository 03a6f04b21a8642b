package org.eldenia.image.ui;

import javax.swing.JPanel;

import org.eldenia.components.ISettingsPanel;

/**
 * Settings of the stamp detection.
 */
public class ProcessingSettingsPanel extends JPanel implements ISettingsPanel
{
  public ProcessingSettingsPanel()
  {
    super();
  }

  @Override
  public void loadSettings()
  {
  }

  @Override
  public void saveSettings()
  {
  }
}
