/*
 * Builds the main window on the Swing thread, shows it, and then opens the modal session dialog.
 * Opening a file loads the picture into the image tab; choosing the burst tab starts a
 * SubImageCreationTask over that picture and the image panel's current overlays, and a
 * CREATE_SUBMIMAGES event fills the burst tab with its map of sub images and rectangles. Quitting,
 * from the close button or the menu, goes through one APPLICATION_EXIT event, which this frame
 * handles by disposing itself and ending the JVM. Option toggles are stored in the shared
 * preferences node and also published on the event bus.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.Resources;
import org.eldenia.components.AboutDialog;
import org.eldenia.components.StatusPanel;
import org.eldenia.components.UIHelper;
import org.eldenia.components.model.AboutDialogBean;
import org.eldenia.config.ConfigurationManager;
import org.eldenia.config.ui.SessionConfigurationDialog;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageFileFilter;
import org.eldenia.image.ui.tasks.SubImageCreationTask;
import org.eldenia.image.ui.tasks.WindowResizeTask;

/**
 * The program's main window: the image view and the burst view as two tabs above the status bar,
 * with the menus that open images, change the settings and options, and show the help dialogs.
 * It starts the program with the session dialog that sets the folder targets.
 */
public class MainFrame extends JFrame {

	private static final Logger logger = Logger.getLogger(MainFrame.class.getName());

	/**
	 * The trace log, while tracing is on.
	 */
	private static FileHandler traceHandler;

	private JTabbedPane tabbedPane;
	private ImagePanel imagePanel;
	private BurstPanel burstPanel;
	private StatusPanel statusPanel;
	private SettingsDialog settingsDialog;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame frame = new MainFrame();
				frame.setVisible(true);
				// Runs after setVisible so the dialog is centred over a frame that already has its
				// size and place on screen.
				frame.showSessionDialog();
			}
		});
	}

	public MainFrame() {
		UIHelper.setInitialMemory();
		// Created now so that it hears the folder targets of the session dialog.
		ConfigurationManager.getInstance();
		// Tracing follows the stored flag from the start of the run; the Help menu's check item
		// shows the same flag.
		if (Resources.getPreferencesNode().getBoolean(ImageConstants.ENABLE_TRACING, false)) {
			startTracing();
		}
		// Registers onApplicationEvent with the EventBus through its annotation; exit requests,
		// memory warnings and cut sub images reach the frame this way.
		AnnotationProcessor.process(this);
		initialize();
	}

	private void initialize() {
		setTitle(Resources.getString("title.application"));
		setName("mainFrame");
		Preferences prefs = Resources.getPreferencesNode();
		setMinimumSize(new Dimension(ImageConstants.PROGRAM_WIDTH_MINIMUM, ImageConstants.PROGRAM_HEIGHT_MINIMUM));
		// Restores the stored size, but never below the minimum; with nothing stored, the 0
		// default loses to the minimum, so a first run opens at the minimum size.
		setSize(Math.max(prefs.getInt(ImageConstants.PROGRAM_WIDTH, 0), ImageConstants.PROGRAM_WIDTH_MINIMUM),
				Math.max(prefs.getInt(ImageConstants.PROGRAM_HEIGHT, 0), ImageConstants.PROGRAM_HEIGHT_MINIMUM));
		addComponentListener(new WindowResizeTask.ResizeHandler());
		// The close button does nothing by itself; the listener below publishes APPLICATION_EXIT,
		// so closing takes the same path as the Exit item.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				EventBus.publish(new ApplicationEvent(EventType.APPLICATION_EXIT));
			}
		});
		setJMenuBar(createMenuBar());
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(getTabbedPane(), BorderLayout.CENTER);
		getContentPane().add(getStatusPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Shows the modal session dialog, which hides itself once the folder targets are valid.
	 */
	public void showSessionDialog() {
		SessionConfigurationDialog dialog = new SessionConfigurationDialog(this);
		UIHelper.center(this, dialog);
		dialog.setVisible(true);
	}

	protected JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			tabbedPane.setName("mainFrame-tabs");
			tabbedPane.addTab(Resources.getString("label.imageTab"), getImagePanel());
			tabbedPane.addTab(Resources.getString("label.burstTab"), getBurstPanel());
			// The getImage check keeps the burst tab from cutting before an image is open, and
			// openImage's switch to the image tab never meets the condition.
			tabbedPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// The sub images are cut each time the burst view is chosen, so they follow
					// the boxes as last adjusted.
					if (tabbedPane.getSelectedComponent() == getBurstPanel() && getImagePanel().getImage() != null) {
						new SubImageCreationTask(getImagePanel().getImage(), getImagePanel().getBurstingOverlays()).execute();
					}
				}
			});
		}
		return tabbedPane;
	}

	protected ImagePanel getImagePanel() {
		if (imagePanel == null) {
			imagePanel = new ImagePanel();
		}
		return imagePanel;
	}

	protected BurstPanel getBurstPanel() {
		if (burstPanel == null) {
			burstPanel = new BurstPanel();
			burstPanel.setName("burstPanel");
		}
		return burstPanel;
	}

	protected StatusPanel getStatusPanel() {
		if (statusPanel == null) {
			statusPanel = new StatusPanel();
		}
		return statusPanel;
	}

	protected SettingsDialog getSettingsDialog() {
		if (settingsDialog == null) {
			settingsDialog = new SettingsDialog(this);
		}
		return settingsDialog;
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(Resources.getString("menu.file"));
		fileMenu.add(new JMenuItem(new OpenImageAction()));
		fileMenu.add(new JMenuItem(new SettingsAction()));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(new ExitAction()));
		menuBar.add(fileMenu);

		JMenu optionsMenu = new JMenu(Resources.getString("menu.options"));
		optionsMenu.add(createPreferenceItem("menu.generateFilenames", ImageConstants.GENERATE_FILENAMES_PREFERENCE,
				EventType.GENERATE_FILENAMES));
		optionsMenu.add(createPreferenceItem("menu.conjoinStamps", ImageConstants.CONJOIN_STAMPS, EventType.CONJOIN_STAMPS));
		menuBar.add(optionsMenu);

		JMenu helpMenu = new JMenu(Resources.getString("menu.help"));
		JCheckBoxMenuItem tracingItem = new JCheckBoxMenuItem(new TracingAction());
		// Starts in step with the flag the constructor read to decide whether to start tracing.
		tracingItem.setSelected(Resources.getPreferencesNode().getBoolean(ImageConstants.ENABLE_TRACING, false));
		tracingItem.setName("menu-enableTracing");
		helpMenu.add(tracingItem);
		helpMenu.add(new JMenuItem(new AboutAction()));
		menuBar.add(helpMenu);

		return menuBar;
	}

	/**
	 * A check item that shows the stored boolean preference, stores each change and publishes it.
	 */
	private JCheckBoxMenuItem createPreferenceItem(String textKey, String preference, EventType type) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(new PreferenceAction(textKey, preference, type));
		// An unset preference reads as false, so each option starts unchecked until it is first
		// turned on.
		item.setSelected(Resources.getPreferencesNode().getBoolean(preference, false));
		item.setName("menu-" + preference);
		return item;
	}

	@EventSubscriber(eventClass = ApplicationEvent.class)
	public void onApplicationEvent(ApplicationEvent event) {
		// Both the close button and the Exit item end here: the window is disposed, then the JVM
		// exits with status 0.
		if (event.getType() == EventType.APPLICATION_EXIT) {
			dispose();
			System.exit(0);
		} else if (event.getType() == EventType.OUT_OF_MEMORY_ERROR) {
			MemoryWarningDialog dialog = new MemoryWarningDialog(this);
			UIHelper.center(this, dialog);
			dialog.setVisible(true);
		} else if (event.getType() == EventType.CREATE_SUBMIMAGES) {
			// getData's result takes its type from this assignment; the burst panel receives the
			// whole map and then gets the focus.
			Map<BufferedImage, Rectangle> map = event.getData();
			getBurstPanel().setBurstImages(map);
			getBurstPanel().requestFocusInWindow();
		}
	}

	/**
	 * Writes the program's FINE log into the temp folder, which EnableTracingDialog names.
	 */
	static void startTracing() {
		// Does nothing while a handler is open, so repeated calls keep one file; after an
		// IOException the field stays null and a later call tries again.
		if (traceHandler == null) {
			try {
				// In java.util.logging patterns, %t is the system temp folder and %u a number that
				// keeps two running programs from writing one file.
				traceHandler = new FileHandler("%t/stamp-burster-trace%u.log");
				traceHandler.setFormatter(new SimpleFormatter());
				traceHandler.setLevel(Level.FINE);
				Logger root = Logger.getLogger("org.eldenia");
				// Loggers under org.eldenia that have no level of their own inherit FINE, and
				// their records pass up to this handler.
				root.setLevel(Level.FINE);
				root.addHandler(traceHandler);
			} catch (IOException e) {
				logger.log(Level.WARNING, "The trace log could not be opened.", e);
			}
		}
	}

	static void stopTracing() {
		if (traceHandler != null) {
			Logger root = Logger.getLogger("org.eldenia");
			root.removeHandler(traceHandler);
			// A null level makes the logger inherit its parent's level again, undoing the FINE set
			// by startTracing.
			root.setLevel(null);
			// Closing flushes and releases the file; clearing the field lets startTracing open a
			// new one.
			traceHandler.close();
			traceHandler = null;
		}
	}

	private class OpenImageAction extends AbstractAction {
		public OpenImageAction() {
			putValue(Action.NAME, Resources.getString("menu.openImage"));
			// getIcon gives null when the bundle's path finds no resource, which leaves the item
			// without an icon.
			putValue(Action.SMALL_ICON, Resources.getIcon("icon.open"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = ImageFileFilter.getFileChooser();
			if (chooser.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) {
				openImage(chooser.getSelectedFile());
			}
		}
	}

	/**
	 * Shows the image in the image view, which starts the box detection.
	 */
	protected void openImage(File file) {
		BufferedImage image = null;
		try {
			// ImageIO.read returns null when no installed reader knows the format; a read error is
			// logged and also leaves image null, so both cases end in the same message.
			image = ImageIO.read(file);
		} catch (IOException e) {
			logger.log(Level.WARNING, "The image could not be read: " + file, e);
		}
		if (image == null) {
			JOptionPane.showMessageDialog(this, Resources.getString("message.notAnImage"),
					Resources.getString("title.application"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The image tab is chosen before the image is set; the tab listener acts only on the burst
		// tab, so this switch cuts nothing.
		getTabbedPane().setSelectedComponent(getImagePanel());
		getImagePanel().setImage(image);
	}

	private class SettingsAction extends AbstractAction {
		public SettingsAction() {
			putValue(Action.NAME, Resources.getString("menu.settings"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is built once and reused, and it is centred again before each showing.
			UIHelper.center(MainFrame.this, getSettingsDialog());
			getSettingsDialog().setVisible(true);
		}
	}

	private class ExitAction extends AbstractAction {
		public ExitAction() {
			putValue(Action.NAME, Resources.getString("menu.exit"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			EventBus.publish(new ApplicationEvent(EventType.APPLICATION_EXIT));
		}
	}

	private class PreferenceAction extends AbstractAction {
		private final String preference;
		private final EventType type;

		public PreferenceAction(String textKey, String preference, EventType type) {
			putValue(Action.NAME, Resources.getString(textKey));
			this.preference = preference;
			this.type = type;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The check item has already toggled when its action runs, so isSelected is the new
			// state; the cast holds because createPreferenceItem puts this action only on check
			// items.
			boolean selected = ((JCheckBoxMenuItem) e.getSource()).isSelected();
			Resources.getPreferencesNode().putBoolean(preference, selected);
			// Subscribers receive the new state as a Boolean, after it is stored.
			EventBus.publish(new ApplicationEvent(type, Boolean.valueOf(selected)));
		}
	}

	private class TracingAction extends AbstractAction {
		public TracingAction() {
			putValue(Action.NAME, Resources.getString("menu.enableTracing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (((JCheckBoxMenuItem) e.getSource()).isSelected()) {
				Resources.getPreferencesNode().putBoolean(ImageConstants.ENABLE_TRACING, true);
				startTracing();
				// Tracing starts before the dialog opens, so the log file already exists while the
				// dialog tells where it is.
				EnableTracingDialog dialog = new EnableTracingDialog(MainFrame.this);
				UIHelper.center(MainFrame.this, dialog);
				dialog.setVisible(true);
			} else {
				stopTracing();
				// The key is removed rather than set to false; it is always read with a false
				// default, so the next start behaves the same.
				Resources.getPreferencesNode().remove(ImageConstants.ENABLE_TRACING);
			}
		}
	}

	private class AboutAction extends AbstractAction {
		public AboutAction() {
			putValue(Action.NAME, Resources.getString("menu.about"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getProperty returns null for a missing key, so the bean gets null for any absent
			// entry.
			Properties settings = UIHelper.getSettings();
			AboutDialogBean bean = new AboutDialogBean();
			bean.setTitle(settings.getProperty("about.title"));
			bean.setApplicationInfo(settings.getProperty("about.info"));
			bean.setApplicationLink(settings.getProperty("about.link"));
			bean.setApplicationIcon(Resources.getIcon("icon.application"));
			AboutDialog dialog = new AboutDialog(bean);
			UIHelper.center(MainFrame.this, dialog);
			dialog.setVisible(true);
		}
	}
}
