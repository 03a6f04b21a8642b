/*
 * Lets the user edit two stamp-detection preferences, the light-background flag and the dilation
 * count, on a transparent Swing panel. The constructor builds the layout, and the layout calls the
 * lazy getters, so every control exists once construction ends. loadSettings copies the stored
 * values into the controls, and saveSettings writes them back to the same preferences node under
 * the same keys. Until loadSettings runs, the controls show the ImagePlusProcessor defaults that
 * the getters set.
 */
package org.eldenia.image.ui;

import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.eldenia.Resources;
import org.eldenia.components.ISettingsPanel;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.processing.ImagePlusProcessor;

/**
 * Settings page for the stamp detection done by ImagePlusProcessor: whether the stamps lie on light
 * paper ("paperMode") and how many times the mask is dilated ("dilationCount"). Components are
 * created lazily by their getters.
 */
public class ProcessingSettingsPanel extends JPanel implements ISettingsPanel {
	/**
	 * Each control field stays null until its getter first runs, so other code should reach the
	 * controls through the getters, not the fields.
	 */
	private JCheckBox lightBackgroundCheckbox;
	private JLabel dilationCountLabel;
	private JSpinner dilationCountSpinner;

	public ProcessingSettingsPanel() {
		this.initialize();
	}

	/**
	 * Horizontally, only the label column can grow with the panel: its preferred width is 125 and
	 * its maximum is Short.MAX_VALUE. The checkbox and the 60-pixel spinner share the right
	 * column, and a fixed trailing gap of 168 follows them.
	 */
	private void initialize() {
		this.setOpaque(false);

		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(this.getDilationCountLabel(), GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(this.getLightBackgroundCheckbox())
						.addComponent(this.getDilationCountSpinner(), GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
					.addGap(168)));
		// Vertically, the checkbox sits above a baseline-aligned row of label and spinner, so the
		// label text lines up with the spinner's number. The bottom gap of at least 220 keeps both
		// rows at the top.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(this.getLightBackgroundCheckbox())
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(this.getDilationCountLabel())
						.addComponent(this.getDilationCountSpinner(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(220, Short.MAX_VALUE)));
		this.setLayout(groupLayout);
	}

	/**
	 * Fills the controls from preferences, with the defaults ImagePlusProcessor uses.
	 */
	@Override
	public void loadSettings() {
		// Preferences falls back to the given default when a key is missing or its stored text
		// does not parse, so a fresh install shows the processor defaults.
		Preferences prefs = Resources.getPreferencesNode();
		this.getLightBackgroundCheckbox().setSelected(prefs.getBoolean(ImageConstants.LIGHT_BACKGROUND, ImagePlusProcessor.LIGHT_BACKGROUND_DEFAULT));
		this.getDilationCountSpinner().setValue(prefs.getInt(ImageConstants.DILATION_COUNT, ImagePlusProcessor.DILATION_COUNT_DEFAULT));
	}

	@Override
	public void saveSettings() {
		Preferences prefs = Resources.getPreferencesNode();
		prefs.putBoolean(ImageConstants.LIGHT_BACKGROUND, this.getLightBackgroundCheckbox().isSelected());
		// The spinner value is read as a Number rather than a fixed wrapper type, so the cast
		// holds for any numeric value the model returns.
		prefs.putInt(ImageConstants.DILATION_COUNT, ((Number) this.getDilationCountSpinner().getValue()).intValue());
	}

	protected JCheckBox getLightBackgroundCheckbox() {
		if (this.lightBackgroundCheckbox == null) {
			this.lightBackgroundCheckbox = new JCheckBox(Resources.getString("label.lightBackground"));
			this.lightBackgroundCheckbox.setToolTipText(Resources.getString("label.lightBackground.tooltip"));
			this.lightBackgroundCheckbox.setOpaque(false);
			this.lightBackgroundCheckbox.setSelected(ImagePlusProcessor.LIGHT_BACKGROUND_DEFAULT);
			// The component name joins the settings prefix and the preference key with a hyphen,
			// which gives each control a distinct name.
			this.lightBackgroundCheckbox.setName(ImageConstants.PROCESSING_SETTINGS + "-" + ImageConstants.LIGHT_BACKGROUND);
		}
		return this.lightBackgroundCheckbox;
	}

	protected JLabel getDilationCountLabel() {
		if (this.dilationCountLabel == null) {
			this.dilationCountLabel = new JLabel(Resources.getString("label.dilationCount"));
			this.dilationCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			// Asking for the label also creates the spinner, because setLabelFor needs it; this
			// ties the label to the spinner for mnemonics and accessibility.
			this.dilationCountLabel.setLabelFor(this.getDilationCountSpinner());
		}
		return this.dilationCountLabel;
	}

	protected JSpinner getDilationCountSpinner() {
		if (this.dilationCountSpinner == null) {
			// Each step joins gaps about two pixels wider, so a few dozen is already far beyond a
			// perforation.
			this.dilationCountSpinner = new JSpinner(new SpinnerNumberModel(ImagePlusProcessor.DILATION_COUNT_DEFAULT, 0, 50, 1));
			// The model starts at the processor default, the same fallback loadSettings uses, and
			// allows 0 to 50 in steps of 1.
			this.dilationCountSpinner.setToolTipText(Resources.getString("label.dilationCount.tooltip"));
			this.dilationCountSpinner.setName(ImageConstants.PROCESSING_SETTINGS + "-" + ImageConstants.DILATION_COUNT);
		}
		return this.dilationCountSpinner;
	}
}
