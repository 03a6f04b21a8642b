/*
 * A modal dialog puts four settings panels in a tabbed pane with tabs on the left, above a
 * right-aligned OK/Cancel row, all on a gradient background. The constructor calls initialize,
 * which reaches every component through the lazy protected getters starting from getMainPanel, so
 * each component is built once. The first time the dialog is shown, each tab child that implements
 * ISettingsPanel loads its settings; later showings do not reload them. OK has each such panel
 * save between busy and finished status events and then hides the dialog. Cancel only hides it.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.components.ISettingsPanel;
import org.eldenia.components.IconLabel;
import org.eldenia.components.UIHelper;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;

import pub.domain.GradientPanel;

public class SettingsDialog extends JDialog
{
  private JPanel buttonPanel;
  private JTabbedPane tabbedPane;
  private JButton buttonOk;
  private JButton buttonCancel;
  private JPanel mainPanel;

  /**
   * Set after the first load so that panels read their settings only on the first showing. Nothing
   * in this class resets it, so values left unsaved in the panels are still there the next time
   * the dialog opens.
   */
  private boolean loaded = false;

  private ImageSettingsPanel imageSettingsPanel;
  private BoundingBoxSettingsPanel boundingBoxSettingsPanel;
  private ProcessingSettingsPanel processingSettingsPanel;
  private ConjoiningSettingsPanel conjoiningSettingsPanel;

  private Logger logger = Logger.getLogger(SettingsDialog.class.getName());

  public SettingsDialog(Frame frame)
  {
    super(frame);
    // Builds the whole component tree, so the getters below must not depend on state set after
    // construction.
    this.initialize();
  }

  private void initialize()
  {
    // Because the dialog is modal, setVisible(true) blocks the caller until OK or Cancel hides the
    // dialog.
    this.setModal(true);
    // Only an IOException is caught here. The dialog then opens without an icon.
    try
    {
      this.setIconImage(ImageIO.read(getClass().getResource(Resources.getIconName("icon.settings"))));
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Icon failed to load.", e);
    }

    // A GridLayout with zero rows and one column holds a single cell, so the main panel fills the
    // whole content pane.
    this.getContentPane().setLayout(new GridLayout(0, 1, 0, 0));

    this.getContentPane().add(this.getMainPanel());
    this.setSize(680, 520);
    this.setTitle(Resources.getString("title.settings"));
    this.setName("settingsDialog");
  }

  /**
   * Panels must load before super.setVisible. With a modal dialog that call blocks, so a load
   * placed after it would run only once the dialog closed.
   */
  @Override
  public void setVisible(boolean visible)
  {
    if (visible && !loaded)
    {
      for (int i = 0; i < getTabbedPane().getComponentCount(); i++)
      {
        Component c = getTabbedPane().getComponent(i);
        // The tabbed pane may hold children other than the settings panels, so anything that is
        // not an ISettingsPanel is skipped.
        if (c instanceof ISettingsPanel)
        {
          ISettingsPanel panel = (ISettingsPanel) c;
          panel.loadSettings();
        }
      }

      this.loaded = true;
    }

    super.setVisible(visible);
  }

  protected JPanel getButtonPanel()
  {
    if (this.buttonPanel == null)
    {
      buttonPanel = new JPanel();
      buttonPanel.setMinimumSize(new Dimension(100, 40));
      buttonPanel.setBorder(null);
      buttonPanel.setPreferredSize(new Dimension(100, 40));
      // A transparent button row lets the gradient of the main panel show through behind the
      // buttons.
      buttonPanel.setOpaque(false);
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
      buttonPanel.add(getButtonOk());
      buttonPanel.add(getButtonCancel());
    }
    return buttonPanel;
  }

  /**
   * Tab titles are left empty because each tab header is replaced by an IconLabel below.
   */
  protected JTabbedPane getTabbedPane()
  {
    if (this.tabbedPane == null)
    {
      tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
      tabbedPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      tabbedPane.addTab("", null, this.getImageSettingsPanel(), null);
      tabbedPane.addTab("", null, this.getBoundingBoxSettingsPanel(), null);
      tabbedPane.addTab("", null, this.getConjoiningStampsSettingsPanel(), null);
      tabbedPane.addTab("", null, this.getProcessingSettingsPanel(), null);

      IconLabel burstLabel = new IconLabel(Resources.getString("label.settingsBurstTab"), Resources.getIcon("icon.burst.medium"));
      burstLabel.setPreferredSize(new Dimension(100, 65));
      burstLabel.setName("settingsDialog-bursttab");

      IconLabel processorLabel = new IconLabel(Resources.getString("label.settingsProcessingTab"), Resources.getIcon("icon.processor.medium"));
      processorLabel.setPreferredSize(new Dimension(100, 65));
      processorLabel.setName("settingsDialog-processorTab");

      IconLabel boundingBoxLabel = new IconLabel(Resources.getString("label.settingsBoundingBoxTab"), Resources.getIcon("icon.boundingbox.medium"));
      boundingBoxLabel.setPreferredSize(new Dimension(100, 65));
      boundingBoxLabel.setName("settingsDialog-boundingBoxTab");

      IconLabel conjoiningLabel = new IconLabel(Resources.getString("label.settingsConjoinTab"), Resources.getIcon("icon.conjoinStamps.medium"));
      conjoiningLabel.setPreferredSize(new Dimension(100, 65));
      conjoiningLabel.setName("settingsDialog-conjoiningTab");

      // Each index must match the addTab order above. For example, index 2 is the conjoining
      // panel, so it gets conjoiningLabel. The burst label goes on the image settings tab at index
      // 0. Reordering the addTab calls without changing these indices puts labels on the wrong
      // panels.
      tabbedPane.setTabComponentAt(0, burstLabel);
      tabbedPane.setTabComponentAt(1, boundingBoxLabel);
      tabbedPane.setTabComponentAt(2, conjoiningLabel);
      tabbedPane.setTabComponentAt(3, processorLabel);

    }
    return tabbedPane;
  }

  protected ConjoiningSettingsPanel getConjoiningStampsSettingsPanel()
  {
    if (this.conjoiningSettingsPanel == null)
    {
      conjoiningSettingsPanel = new ConjoiningSettingsPanel();
      conjoiningSettingsPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), Resources.getString("title.conjoiningSettings"),
          TitledBorder.LEADING, TitledBorder.TOP, null, Color.BLACK));
    }
    return conjoiningSettingsPanel;
  }

  protected ImageSettingsPanel getImageSettingsPanel()
  {
    if (this.imageSettingsPanel == null)
    {
      imageSettingsPanel = new ImageSettingsPanel();
      imageSettingsPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), Resources.getString("title.imageSettings"),
          TitledBorder.LEADING, TitledBorder.TOP, null, Color.BLACK));
      imageSettingsPanel.setOpaque(false);
    }
    return imageSettingsPanel;
  }

  protected JButton getButtonOk()
  {
    if (this.buttonOk == null)
    {
      // setAction later replaces the empty text with the action's NAME, so the button caption
      // comes from the resource key "button.ok".
      buttonOk = new JButton("");
      buttonOk.setPreferredSize(new Dimension(85, 27));
      buttonOk.setName("settingsDialog-ok");
      buttonOk.setAction(new SaveAction());
      buttonOk.setMinimumSize(new Dimension(85, 27));
    }
    return buttonOk;
  }

  protected JButton getButtonCancel()
  {
    if (this.buttonCancel == null)
    {
      buttonCancel = new JButton("");
      buttonCancel.setPreferredSize(new Dimension(85, 27));
      buttonCancel.setAction(new CancelAction());
      buttonCancel.setMinimumSize(new Dimension(85, 27));
      buttonCancel.setName("settingsDialog-cancel");
    }
    return buttonCancel;
  }

  protected JPanel getMainPanel()
  {
    if (this.mainPanel == null)
    {
      mainPanel = new GradientPanel();
      mainPanel.setBackground(UIHelper.Dark_Grey);
      mainPanel.setForeground(UIHelper.Medium_Grey);
      ((GradientPanel) mainPanel).setDirection(1);
      mainPanel.setLayout(new BorderLayout(0, 0));
      mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
      mainPanel.add(getTabbedPane(), BorderLayout.CENTER);
    }
    return mainPanel;
  }

  /**
   * Hides the dialog without saving. Because panels are not reloaded on the next showing, their
   * edited values are kept.
   */
  private class CancelAction extends AbstractAction
  {
    public CancelAction()
    {
      this.putValue(Action.NAME, Resources.getString("button.cancel"));
    }

    public void actionPerformed(ActionEvent e)
    {
      SettingsDialog.this.setVisible(false);
    }
  }

  // Allow each panel to save its own settings
  private class SaveAction extends AbstractAction
  {
    public SaveAction()
    {
      this.putValue(Action.NAME, Resources.getString("button.ok"));
    }

    /**
     * Runs on the event dispatch thread. It saves through the same ISettingsPanel filter that
     * setVisible uses for loading, so the same set of panels is loaded and saved.
     */
    public void actionPerformed(ActionEvent e)
    {
      EventBus.publish(new StatusEvent(StatusType.ShowBusy, Resources.getString("message.savingSetting")));
      for (Component c : SettingsDialog.this.getTabbedPane().getComponents())
      {
        if (c instanceof ISettingsPanel)
        {
          ISettingsPanel panel = (ISettingsPanel) c;
          panel.saveSettings();
        }
      }
      EventBus.publish(new StatusEvent(StatusType.Finished, ""));
      SettingsDialog.this.setVisible(false);
    }
  }

  protected BoundingBoxSettingsPanel getBoundingBoxSettingsPanel()
  {
    if (this.boundingBoxSettingsPanel == null)
    {
      boundingBoxSettingsPanel = new BoundingBoxSettingsPanel();
      boundingBoxSettingsPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), Resources.getString("title.boundingBoxSettings"),
          TitledBorder.LEADING, TitledBorder.TOP, null, Color.BLACK));
    }
    return boundingBoxSettingsPanel;
  }

  protected ProcessingSettingsPanel getProcessingSettingsPanel()
  {
    if (this.processingSettingsPanel == null)
    {
      processingSettingsPanel = new ProcessingSettingsPanel();
      processingSettingsPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), Resources.getString("title.processingSettings"),
          TitledBorder.LEADING, TitledBorder.TOP, null, Color.BLACK));
      processingSettingsPanel.setOpaque(false);
    }
    return processingSettingsPanel;
  }
}
