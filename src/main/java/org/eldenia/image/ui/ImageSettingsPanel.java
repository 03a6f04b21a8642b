/*
 * Lays out an image type list and a JPEG quality slider with a live percentage label, and moves
 * their values to and from the shared preferences node through loadSettings and saveSettings. Each
 * control is built lazily by its getter, so initialize creates the whole component tree just by
 * handing the getters to the layout. The panel listens to its own slider and rewrites the label on
 * every change, whether the user drags or loadSettings sets a stored value.
 */
package org.eldenia.image.ui;

import java.text.MessageFormat;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eldenia.Resources;
import org.eldenia.components.ISettingsPanel;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageType;

/**
 * Settings page for the burst output: the image type new rows get, stored as its ImageType
 * ordinal under "fileExtension", and the JPEG quality, shown as a 0 to 100 slider and stored as a
 * fraction under "jpeg-compression-ratio".
 */
public class ImageSettingsPanel extends JPanel implements ISettingsPanel, ChangeListener {
	/**
	 * Each field stays null until its getter first runs, so code here should always use the
	 * getter.
	 */
	private JLabel imageTypeLabel;
	private JComboBox imageTypeSelector;
	private JLabel qualityLabel;
	private JSlider qualitySlider;
	private JLabel qualityValue;

	public ImageSettingsPanel() {
		initialize();
	}

	private void initialize() {
		// Transparent so that the container holding the panel shows through.
		setOpaque(false);

		GroupLayout groupLayout = new GroupLayout(this);
		// Labels sit right-aligned in the first column against their controls, controls sit
		// left-aligned in the second, and the percentage label trails the slider.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(getImageTypeLabel(), GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
						.addComponent(getQualityLabel(), GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(getImageTypeSelector(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(getQualitySlider(), GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(getQualityValue())))
					.addGap(68))
		);
		// The image type row aligns on text baseline, and the closing gap of at least 220 pixels
		// takes any extra height so the rows stay at the top.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(getImageTypeLabel())
						.addComponent(getImageTypeSelector(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(getQualityLabel(), GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
						.addComponent(getQualitySlider(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(getQualityValue(), GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
					.addContainerGap(220, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}

	/**
	 * @see org.eldenia.components.ISettingsPanel#loadSettings()
	 */
	@Override
	public void loadSettings() {
		Preferences prefs = Resources.getPreferencesNode();
		// The stored number is an index into ImageType.values(), so it depends on the enum's
		// declaration order; with nothing stored, JPEG's own ordinal is used.
		getImageTypeSelector().setSelectedItem(ImageType.values()[prefs.getInt(ImageConstants.FILE_EXTENSION, ImageType.JPEG.ordinal())]);
		// A stored 0.85 shows as 85; setting the value refreshes the percentage label.
		getQualitySlider().setValue(Math.round(prefs.getFloat(ImageConstants.JPEG_COMPRESSION_RATIO, ImageConstants.JPEG_QUALITY_PERCENTAGE) * 100));
	}

	/**
	 * @see org.eldenia.components.ISettingsPanel#saveSettings()
	 */
	@Override
	public void saveSettings() {
		Preferences prefs = Resources.getPreferencesNode();
		prefs.putInt(ImageConstants.FILE_EXTENSION, ((ImageType) getImageTypeSelector().getSelectedItem()).ordinal());
		// A slider value of 85 is stored as 0.85f, and loadSettings turns it back into
		// Math.round(0.85f * 100), which is 85 again.
		prefs.putFloat(ImageConstants.JPEG_COMPRESSION_RATIO, getQualitySlider().getValue() / 100f);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Puts the slider's whole number into the bundle's percentage pattern, the same text
		// getQualityValue starts with.
		getQualityValue().setText(MessageFormat.format(Resources.getString("label.jpegQuality.percentage"), getQualitySlider().getValue()));
	}

	protected JLabel getImageTypeLabel() {
		if (imageTypeLabel == null) {
			imageTypeLabel = new JLabel(Resources.getString("label.imageType"));
			imageTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			// Besides linking label and list, this call is what creates the list when the label is
			// built first.
			imageTypeLabel.setLabelFor(getImageTypeSelector());
		}
		return imageTypeLabel;
	}

	protected JComboBox getImageTypeSelector() {
		if (imageTypeSelector == null) {
			imageTypeSelector = new JComboBox(new DefaultComboBoxModel(ImageType.values()));
			// Matches the JPEG default that loadSettings falls back to.
			imageTypeSelector.setSelectedItem(ImageType.JPEG);
			imageTypeSelector.setName(ImageConstants.BURSTING_SETTINGS + ImageConstants.FILE_EXTENSION);
		}
		return imageTypeSelector;
	}

	protected JLabel getQualityLabel() {
		if (qualityLabel == null) {
			qualityLabel = new JLabel(Resources.getString("label.jpegQuality"));
			qualityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			qualityLabel.setLabelFor(getQualitySlider());
		}
		return qualityLabel;
	}

	protected JSlider getQualitySlider() {
		if (qualitySlider == null) {
			// The no-argument JSlider ranges from 0 to 100, a whole percentage of quality.
			qualitySlider = new JSlider();
			qualitySlider.setMajorTickSpacing(5);
			qualitySlider.setBorder(null);
			qualitySlider.setOpaque(false);
			// The value is set before the panel becomes a listener, so building the slider never
			// calls stateChanged; the percentage label reads the value itself when created.
			qualitySlider.setValue(Math.round(ImageConstants.JPEG_QUALITY_PERCENTAGE * 100));
			qualitySlider.setToolTipText(Resources.getString("label.jpegQuality.tooltip"));
			qualitySlider.addChangeListener(this);
			qualitySlider.setName(ImageConstants.BURSTING_SETTINGS + ImageConstants.JPEG_COMPRESSION_RATIO);
		}
		return qualitySlider;
	}

	protected JLabel getQualityValue() {
		if (qualityValue == null) {
			// Shows the value at creation time; later values arrive through stateChanged.
			qualityValue = new JLabel(MessageFormat.format(Resources.getString("label.jpegQuality.percentage"), getQualitySlider().getValue()));
			qualityValue.setName(ImageConstants.BURSTING_SETTINGS + ImageConstants.JPEG_COMPRESSION_RATIO + "Label");
		}
		return qualityValue;
	}
}
