/*
 * Lets the user edit bounding box settings (padding, minimum area, an optional maximum area and a
 * minimum overlap) and moves them between Swing controls and the Preferences node from Resources.
 * The constructor lays out the components, each built lazily by its getter so the layout and the
 * other methods share one instance per field. loadSettings copies stored values or defaults into
 * the controls, and saveSettings writes them back, turning slider percentages into fractions.
 * Focus listeners normalise the text fields and default buttons reset them. The checkbox action
 * enables the maximum area controls, and stateChanged keeps the percentage labels in step with
 * both sliders.
 */
package org.eldenia.image.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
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

/**
 * The panel itself is the ChangeListener of both sliders, registered in their getters;
 * stateChanged tells them apart by event source.
 */
public class BoundingBoxSettingsPanel extends JPanel implements ISettingsPanel, ChangeListener {
	private JFormattedTextField paddingTextfield;
	private JLabel paddingLabel;
	private JButton paddingDefaultButton;
	private JLabel minimumAreaLabel;
	private JFormattedTextField minimumAreaTextfield;
	private JButton minimumAreaButton;
	private JCheckBox maxSizeExclusion;
	private JSlider maxSizeSlider;
	private JLabel maxSizeLabel;
	private JLabel maxSizeValue;
	/**
	 * Time of the last percentage label refresh, shared by both sliders and used by stateChanged
	 * to throttle label updates while a slider is being dragged.
	 */
	private long lastUpdate = 0;
	private final static Logger logger = Logger.getLogger(BoundingBoxSettingsPanel.class.getName());
	private JSlider minimumOverlayAreaSlider;
	private JLabel minimumOverlayAreaSizeValue;
	private JLabel minimumOverlayAreaLabel;

	/**
	 * After construction the text fields are empty and the sliders sit at the ImageConstants
	 * defaults until loadSettings is called.
	 */
	public BoundingBoxSettingsPanel() {
		this.initialize();
	}

	private void initialize() {
		// Not painting its own background lets the enclosing container show through; the sliders
		// are made non-opaque for the same reason.
		this.setOpaque(false);

		GroupLayout groupLayout = new GroupLayout(this);
		// Horizontally there are two columns: right-aligned labels on the left, and on the right
		// the text fields with their default buttons, the checkbox, and the sliders with their
		// percentage labels.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
							.addGap(14)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(this.getMinimumAreaLabel(), GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
								.addComponent(this.getPaddingLabel(), GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)))
						.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(this.getMaxSizeLabel(), GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE))
						.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(this.getMinimumOverlayAreaLabel(), GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(this.getMaxSizeExclusion())
							.addContainerGap())
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
									.addComponent(this.getPaddingTextfield(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(this.getPaddingDefaultButton()))
								.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
									.addComponent(this.getMinimumAreaTextfield(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(this.getMinimumAreaButton()))
								.addGroup(groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
										.addComponent(this.getMinimumOverlayAreaSlider(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
										.addComponent(this.getMaxSizeSlider(), GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(this.getMaxSizeValue())
										.addComponent(this.getMinimumOverlayAreaSizeValue()))))
						.addGap(68)))));
		// Vertically the rows run padding, minimum area, checkbox, maximum area slider, then
		// overlap slider, with a large trailing gap below the last row.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(this.getPaddingLabel())
						.addComponent(this.getPaddingTextfield(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.getPaddingDefaultButton()))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(this.getMinimumAreaLabel())
						.addComponent(this.getMinimumAreaTextfield(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.getMinimumAreaButton()))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(this.getMaxSizeExclusion())
					.addGap(7)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(this.getMaxSizeValue(), GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
						.addComponent(this.getMaxSizeLabel(), GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
						.addComponent(this.getMaxSizeSlider(), Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(this.getMinimumOverlayAreaLabel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
							.addComponent(this.getMinimumOverlayAreaSlider(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(this.getMinimumOverlayAreaSizeValue(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addGap(143)));
		// The getters above return the same instance on every call, so each component placed in
		// both groups is one child of this panel.
		this.setLayout(groupLayout);
	}

	@Override
	public void loadSettings() {
		Preferences prefs = Resources.getPreferencesNode();

		// Preferences keeps every value as a string, so the int written by saveSettings with
		// putInt reads back here as its decimal text, for example 10 as "10".
		this.getPaddingTextfield().setText(prefs.get(ImageConstants.BOUNDING_BOX_PADDING, Integer.toString(ImageConstants.PADDING_DEFAULT)));
		this.getMinimumAreaTextfield().setText(prefs.get(ImageConstants.BOUNDING_BOX_MIN_AREA, Integer.toString(ImageConstants.MINIMUM_AREA_DEFAULT)));

		// setSelected does not fire an ActionEvent, so MaximumAreaAction does not run here. The
		// slider and labels must be enabled or disabled explicitly on the next lines.
		boolean exclude = prefs.getBoolean(ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM, false);
		this.getMaxSizeExclusion().setSelected(exclude);
		this.configureMaximumAreaExclusion(exclude);
		// Stored fractions become whole percentages by truncation: 0.85 gives 85 and 0.857 gives
		// 85. Setting a new value fires stateChanged, which refreshes the percentage label.
		this.getMaxSizeSlider().setValue(Float.valueOf(prefs.getFloat(ImageConstants.BOUNDING_BOX_MAX_AREA, ImageConstants.MAXIMUM_AREA_PERCENTAGE)*100).intValue());
		// The same truncation applies to the overlap fraction, so 0.25 gives 25.
		this.getMinimumOverlayAreaSlider().setValue(Float.valueOf(prefs.getFloat(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, ImageConstants.MINIMUM_OVERLAP_PERCENTAGE)*100).intValue());
	}

	/**
	 * Enable and disable the maximum area UI components according to the current setting.
	 *
	 * @param state true to enable the maximum area components
	 */
	private void configureMaximumAreaExclusion(boolean state) {
		// True enables the slider, its percentage label and its caption; false greys them out so
		// the maximum area cannot be edited.
		this.getMaxSizeSlider().setEnabled(state);
		this.getMaxSizeValue().setEnabled(state);
		this.getMaxSizeLabel().setEnabled(state);
	}

	@Override
	public void saveSettings() {
		Preferences prefs = Resources.getPreferencesNode();

		// Integer.parseInt needs plain integer text; the focus listener rewrites the field to such
		// text when it loses focus, so 12.7 typed in becomes 12.
		prefs.putInt(ImageConstants.BOUNDING_BOX_PADDING, Integer.parseInt(this.getPaddingTextfield().getText()));
		prefs.putInt(ImageConstants.BOUNDING_BOX_MIN_AREA, Integer.parseInt(this.getMinimumAreaTextfield().getText()));

		boolean exclude = this.getMaxSizeExclusion().isSelected();
		// When the box is unchecked the earlier maximum area entry is neither written nor removed,
		// so loadSettings later restores that old value onto the slider.
		if (exclude) {
			// Dividing by 100f makes this a float division: 85 is stored as 0.85f.
			prefs.putFloat(ImageConstants.BOUNDING_BOX_MAX_AREA, this.getMaxSizeSlider().getValue()/100f);
		} else {
			BoundingBoxSettingsPanel.logger.fine("The bound box maximum area exclusion checkbox was not selected.  Not storing bounding box maximum area value.");
		}

		// The flag is stored in both cases, so an unchecked box is remembered as false.
		prefs.putBoolean(ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM, exclude);
		// The overlap value is stored whatever the checkbox state, for example 40 as 0.4f.
		prefs.putFloat(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, this.getMinimumOverlayAreaSlider().getValue()/100f);
	}

	protected JFormattedTextField getPaddingTextfield() {
		if (this.paddingTextfield == null) {
			// The format pattern has no grouping separators, so values such as 1200 are not shown
			// with a thousands separator.
			this.paddingTextfield = new JFormattedTextField(new DecimalFormat("####"));
			this.paddingTextfield.addFocusListener(new FocusAdapter() {
				/**
				 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
				 */
				@Override
				public void focusLost(FocusEvent e) {
					// Falls back to 0 whenever the text cannot be parsed or is not positive.
					String textValue = "0";
					if ((BoundingBoxSettingsPanel.this.paddingTextfield.getText() != null) || !BoundingBoxSettingsPanel.this.paddingTextfield.getText().isEmpty()) {
						try {
							// Parsing as float and casting truncates: "12.7" gives 12, "-3" gives
							// -3 and so falls back to "0", and "abc" throws and also gives "0".
							int i =  (int)Float.parseFloat(BoundingBoxSettingsPanel.this.paddingTextfield.getText());
							if (i > 0) {
								textValue = Integer.toString(i);
							}
						} catch (NumberFormatException e1) {
							// ignore number format exception
						}
					}
					// The field is always rewritten, so after focus leaves it holds integer text
					// that saveSettings can parse.
					BoundingBoxSettingsPanel.this.paddingTextfield.setText(textValue);
				}
			});
			// The name joins the settings prefix with the preference key, so the component can be
			// found by name.
			this.paddingTextfield.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_PADDING);
			this.paddingTextfield.setToolTipText(Resources.getString("label.padding.tooltip"));
			// Six columns sets the preferred width that the layout keeps, since the field is added
			// at its preferred size.
			this.paddingTextfield.setColumns(6);
		}
		return this.paddingTextfield;
	}

	protected JLabel getPaddingLabel() {
		if (this.paddingLabel == null) {
			this.paddingLabel = new JLabel(Resources.getString("label.padding"));
			this.paddingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			// Linking the label to the field gives it an accessible caption and lets a label
			// mnemonic move focus there.
			this.paddingLabel.setLabelFor(this.getPaddingTextfield());
		}
		return this.paddingLabel;
	}

	protected JButton getPaddingDefaultButton() {
		if (this.paddingDefaultButton == null) {
			this.paddingDefaultButton = new JButton(Resources.getString("button.default"));
			this.paddingDefaultButton.setName(ImageConstants.BOUNDING_BOX_SETTINGS + "paddingDefault");
			// setAction replaces the text and tooltip with the action's NAME and
			// SHORT_DESCRIPTION, so the shown label comes from PaddingDefaultAction.
			this.paddingDefaultButton.setAction(new PaddingDefaultAction());
		}
		return this.paddingDefaultButton;
	}

	protected JLabel getMinimumAreaLabel() {
		if (this.minimumAreaLabel == null) {
			this.minimumAreaLabel = new JLabel(Resources.getString("label.minimumArea"));
			this.minimumAreaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			this.minimumAreaLabel.setLabelFor(this.getMinimumAreaTextfield());
		}
		return this.minimumAreaLabel;
	}

	protected JFormattedTextField getMinimumAreaTextfield() {
		if (this.minimumAreaTextfield == null) {
			// Six digit places and eight columns leave room for larger area values than the
			// padding field.
			this.minimumAreaTextfield = new JFormattedTextField(new DecimalFormat("######"));
			this.minimumAreaTextfield.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_MIN_AREA);
			this.minimumAreaTextfield.setToolTipText(Resources.getString("label.minimumArea.tooltip"));
			this.minimumAreaTextfield.setColumns(8);
			this.minimumAreaTextfield.addFocusListener(new FocusAdapter() {
				/**
				 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
				 */
				@Override
				public void focusLost(FocusEvent e) {
					// Unlike the padding field, unusable or non-positive input falls back to
					// MINIMUM_AREA_DEFAULT, so "0" or "abc" becomes the default.
					String textValue =  Integer.toString(ImageConstants.MINIMUM_AREA_DEFAULT);
					if ((BoundingBoxSettingsPanel.this.minimumAreaTextfield.getText() != null) || !BoundingBoxSettingsPanel.this.minimumAreaTextfield.getText().isEmpty()) {
						try {
							// As with padding, the float parse truncates fractions, so "150.9"
							// becomes 150.
							int i =  (int)Float.parseFloat(BoundingBoxSettingsPanel.this.minimumAreaTextfield.getText());
							if (i > 0) {
								textValue = Integer.toString(i);
							}
						} catch (NumberFormatException ne) {
							// ignore number format exception
						}
					}
					BoundingBoxSettingsPanel.this.minimumAreaTextfield.setText(textValue);
				}
			});
		}
		return this.minimumAreaTextfield;
	}

	protected JButton getMinimumAreaButton() {
		if (this.minimumAreaButton == null) {
			this.minimumAreaButton = new JButton(Resources.getString("button.default"));
			// The action sets the text and tooltip from MinimumAreaDefaultAction, overriding the
			// constructor's text.
			this.minimumAreaButton.setAction(new MinimumAreaDefaultAction());
			this.minimumAreaButton.setName(ImageConstants.BOUNDING_BOX_SETTINGS + "minimumAreaDefault");
		}
		return this.minimumAreaButton;
	}

	protected JCheckBox getMaxSizeExclusion() {
		if (this.maxSizeExclusion == null) {
			this.maxSizeExclusion = new JCheckBox(Resources.getString("label.maximumArea.checkbox"));
			this.maxSizeExclusion.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM);
			// setAction replaces the checkbox text with the action's NAME, so the label shown
			// comes from MaximumAreaAction's constructor.
			this.maxSizeExclusion.setAction(new MaximumAreaAction());
		}
		return this.maxSizeExclusion;
	}

	protected JSlider getMaxSizeSlider() {
		if (this.maxSizeSlider == null) {
			// The no-argument JSlider spans 0 to 100, so its value reads directly as a whole
			// percentage.
			this.maxSizeSlider = new JSlider();
			this.maxSizeSlider.setMajorTickSpacing(5);
			this.maxSizeSlider.setBorder(null);
			this.maxSizeSlider.setOpaque(false);
			// Truncating the default fraction times 100 gives the slider's starting percentage.
			this.maxSizeSlider.setValue(Float.valueOf(ImageConstants.MAXIMUM_AREA_PERCENTAGE * 100).intValue());
			this.maxSizeSlider.setToolTipText(Resources.getString("label.maximumArea.tooltip"));
			// The listener is added after setValue, so this initial value triggers no
			// stateChanged; the label is given matching text in getMaxSizeValue instead.
			this.maxSizeSlider.addChangeListener(this);
			this.maxSizeSlider.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_MAX_AREA);
		}
		return this.maxSizeSlider;
	}

	protected JLabel getMaxSizeLabel() {
		if (this.maxSizeLabel == null) {
			this.maxSizeLabel = new JLabel(Resources.getString("label.maximumArea"));
			this.maxSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			this.maxSizeLabel.setLabelFor(this.getMaxSizeSlider());
		}
		return this.maxSizeLabel;
	}

	protected JLabel getMaxSizeValue() {
		if (this.maxSizeValue == null) {
			// Computed with the same expression as the slider's starting value, so label and
			// slider agree before any change.
			this.maxSizeValue = new JLabel(MessageFormat.format(Resources.getString("label.maximumArea.percentage"), Float.valueOf(ImageConstants.MAXIMUM_AREA_PERCENTAGE * 100).intValue()));
			// A minimum size keeps room for the percentage text while the layout resizes the row.
			this.maxSizeValue.setMinimumSize(new Dimension(45, 14));
			this.maxSizeValue.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_MAX_AREA_LABEL);
		}
		return this.maxSizeValue;
	}

	/**
	 * Get the minimum bounding box overlay area slider.
	 *
	 * @return the minimum overlay area slider
	 */
	protected JSlider getMinimumOverlayAreaSlider() {
		if (this.minimumOverlayAreaSlider == null) {
			// Also uses the default 0 to 100 range, so the value is a whole percentage of overlap.
			// It starts at the stored default of 25, the value its label starts with.
			this.minimumOverlayAreaSlider = new JSlider();
			this.minimumOverlayAreaSlider.setMajorTickSpacing(5);
			this.minimumOverlayAreaSlider.setBorder(null);
			this.minimumOverlayAreaSlider.setOpaque(false);
			// Starts from the stored default overlap fraction, truncated to a percentage in the
			// same way as the maximum area slider.
			this.minimumOverlayAreaSlider.setValue(Float.valueOf(ImageConstants.MINIMUM_OVERLAP_PERCENTAGE * 100).intValue());
			this.minimumOverlayAreaSlider.setToolTipText(Resources.getString("label.minimumOverlayArea.tooltip"));
			this.minimumOverlayAreaSlider.addChangeListener(this);
			this.minimumOverlayAreaSlider.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA);
		}
		return this.minimumOverlayAreaSlider;
	}

	protected JLabel getMinimumOverlayAreaSizeValue() {
		if (this.minimumOverlayAreaSizeValue == null) {
			// This text is replaced by stateChanged each time the overlap slider's value changes.
			this.minimumOverlayAreaSizeValue = new JLabel(MessageFormat.format(Resources.getString("label.minimumOverlayArea.percentage"), 25));
			this.minimumOverlayAreaSizeValue.setName(ImageConstants.BOUNDING_BOX_SETTINGS + ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA_LABEL);
		}
		return this.minimumOverlayAreaSizeValue;
	}

	protected JLabel getMinimumOverlayAreaLabel() {
		if (this.minimumOverlayAreaLabel == null) {
			this.minimumOverlayAreaLabel = new JLabel(Resources.getString("label.minimumOverlayArea"));
			this.minimumOverlayAreaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return this.minimumOverlayAreaLabel;
	}

	/**
	 * Action to change the state the maximum bounding box size control and text label
	 */
	@SuppressWarnings("serial")
	private class MaximumAreaAction extends AbstractAction {
		public MaximumAreaAction() {
			// The NAME becomes the checkbox text once this action is set on it.
			this.putValue(AbstractAction.NAME, Resources.getString("label.maximumArea.checkbox"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only events from the checkbox are handled, and the new selection drives
			// configureMaximumAreaExclusion, so checking enables the slider and unchecking
			// disables it.
			if (e.getSource() == BoundingBoxSettingsPanel.this.getMaxSizeExclusion()) {
				BoundingBoxSettingsPanel.this.configureMaximumAreaExclusion(BoundingBoxSettingsPanel.this.getMaxSizeExclusion().isSelected());
			}

		}
	};

	/**
	 * Actions the minimum bounding box size default button
	 */
	@SuppressWarnings("serial")
	private class MinimumAreaDefaultAction extends AbstractAction {
		/**
		 * Create a new action.
		 */
		private MinimumAreaDefaultAction() {
			// NAME and SHORT_DESCRIPTION become the button's text and tooltip when the action is
			// set.
			this.putValue(AbstractAction.NAME, Resources.getString("button.default"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Resources.getString("button.defaultMinimumArea.tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The default is written directly as integer text, so it passes both the focus
			// listener and the parse in saveSettings unchanged.
			BoundingBoxSettingsPanel.this.getMinimumAreaTextfield().setText(Integer.toString(ImageConstants.MINIMUM_AREA_DEFAULT));
		}
	}

	/**
	 * Action the bounding box padding default button
	 */
	@SuppressWarnings("serial")
	private class PaddingDefaultAction extends AbstractAction {
		/**
		 * Create a new action.
		 */
		private PaddingDefaultAction() {
			// As for the minimum area button, these values supply the padding button's text and
			// tooltip.
			this.putValue(AbstractAction.NAME, Resources.getString("button.default"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Resources.getString("button.defaultBoundingBoxPadding.tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Resets only the text field; nothing is stored until saveSettings runs.
			BoundingBoxSettingsPanel.this.getPaddingTextfield().setText(Integer.toString(ImageConstants.PADDING_DEFAULT));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void stateChanged(ChangeEvent e) {
		// Label refreshes during a drag are throttled to one per 50 ms across both sliders,
		// because lastUpdate is shared. A change that is not part of a drag, such as setValue, a
		// key press or the release ending a drag, always refreshes, so the label ends on the
		// slider's value.
		if ((e.getSource() == this.getMaxSizeSlider()) && (!this.getMaxSizeSlider().getValueIsAdjusting() || (System.currentTimeMillis() > (this.lastUpdate + 50)))) {
			// Show the slider value in the percentage label.
			int value = this.getMaxSizeSlider().getValue();
			// The current value is formatted into the resource pattern, so a slider at 85 shows
			// that number in the label.
			this.getMaxSizeValue().setText(MessageFormat.format(Resources.getString("label.maximumArea.percentage"), value));
			// Recording the time starts a new 50 ms window: after a refresh at 1000 ms, drag
			// events at 1030 ms are skipped and one at 1051 ms refreshes.
			this.lastUpdate = System.currentTimeMillis();
		} else if ((e.getSource() == this.getMinimumOverlayAreaSlider()) && (!this.getMinimumOverlayAreaSlider().getValueIsAdjusting() || (System.currentTimeMillis() > (this.lastUpdate + 50)))) {
			// Show the slider value in the percentage label.
			int value = this.getMinimumOverlayAreaSlider().getValue();
			// The overlap label is filled the same way from its own resource pattern.
			this.getMinimumOverlayAreaSizeValue().setText(MessageFormat.format(Resources.getString("label.minimumOverlayArea.percentage"), value));
			this.lastUpdate = System.currentTimeMillis();
		}
	}
}
