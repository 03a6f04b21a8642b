/*
 * Lets the user pick one of three conjoining modes and maps them onto two boolean preferences,
 * single image and rows. All stamps means single on and rows off, all stamps with rows means both
 * on, and rows only means single off and rows on. The constructor only builds the layout and
 * selects all stamps. loadSettings must be called to show the stored choice, and nothing is
 * written until saveSettings runs.
 */
package org.eldenia.image.ui;

import java.awt.Dimension;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.eldenia.Resources;
import org.eldenia.components.ISettingsPanel;
import org.eldenia.image.ImageConstants;

public class ConjoiningSettingsPanel extends JPanel implements ISettingsPanel {
	private JLabel labelConjoinOptions;
	private JRadioButton radioBtnAllStamps;
	private JRadioButton radioBtnAllStampWithRows;
	private JRadioButton radioBtnRowsOnly;

	public ConjoiningSettingsPanel() {
		initialize();
	}

	private void initialize() {
		setOpaque(false);
		
		// The label sits on the left with the three buttons stacked in one column to its right,
		// and the first button shares the label's baseline.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(getLabelConjoinOptions(), GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(getRadioBtnAllStamps(), GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
						.addComponent(getRadioBtnAllStampWithRows(), GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
						.addComponent(getRadioBtnRowsOnly(), GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(getLabelConjoinOptions(), GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
						.addComponent(getRadioBtnAllStamps()))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getRadioBtnAllStampWithRows())
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(getRadioBtnRowsOnly())
					.addContainerGap(220, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
		// Grouping makes the three choices mutually exclusive, so selecting one clears the others.
		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(getRadioBtnAllStamps());
		bGroup.add(getRadioBtnAllStampWithRows());
		bGroup.add(getRadioBtnRowsOnly());
	}

	/**
	 * 
	 * @see org.eldenia.components.ISettingsPanel#loadSettings()
	 */
	@Override
	public void loadSettings() {
		Preferences prefNode = Resources.getPreferencesNode();
		// The defaults of true and false select all stamps when nothing is stored.
		boolean single = prefNode.getBoolean(ImageConstants.CONJOIN_SINGLEIMAGE, true);
		boolean rows = prefNode.getBoolean(ImageConstants.CONJOIN_ROWS, false);
		
		if(single) {
			if( rows) {
				getRadioBtnAllStampWithRows().setSelected(true);
			} else {
				getRadioBtnAllStamps().setSelected(true);
			}
		} else {
			getRadioBtnRowsOnly().setSelected(true);
		}
	}

	/**
	 * 
	 * @see org.eldenia.components.ISettingsPanel#saveSettings()
	 */
	@Override
	public void saveSettings() {
		Preferences prefNode = Resources.getPreferencesNode();

		// For example, rows only writes single false and rows true, and all stamps writes true and
		// false, which loadSettings maps back to the same button.
		prefNode.putBoolean(ImageConstants.CONJOIN_SINGLEIMAGE, getRadioBtnAllStampWithRows().isSelected() || getRadioBtnAllStamps().isSelected());
		prefNode.putBoolean(ImageConstants.CONJOIN_ROWS, getRadioBtnAllStampWithRows().isSelected() || getRadioBtnRowsOnly().isSelected());

	}

	protected JLabel getLabelConjoinOptions() {
		if(labelConjoinOptions==null) {
			labelConjoinOptions = new JLabel(Resources.getString("label.conjoinLabel") );
			// The layout fixes this label at 121 by 19 pixels, which overrides this preferred
			// size.
			labelConjoinOptions.setPreferredSize( new Dimension( 55, 14 ) );
			labelConjoinOptions.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return labelConjoinOptions;
	}

	protected JRadioButton getRadioBtnAllStamps() {
		if(radioBtnAllStamps==null) {
			radioBtnAllStamps = new JRadioButton(Resources.getString("label.conjoin.allStamps"));
			radioBtnAllStamps.setOpaque(false);
			// Each button's name joins CONJOINING_SETTINGS with a per-option constant.
			radioBtnAllStamps.setName(ImageConstants.CONJOINING_SETTINGS + ImageConstants.CONJOIN_SINGLEIMAGE);
			// Stays the selected choice until loadSettings runs.
			radioBtnAllStamps.setSelected(true);
		}
		return radioBtnAllStamps;
	}

	protected JRadioButton getRadioBtnAllStampWithRows() {
		if(radioBtnAllStampWithRows==null) {
			radioBtnAllStampWithRows = new JRadioButton(Resources.getString("label.conjoin.allStampWithRows"));
			radioBtnAllStampWithRows.setName(ImageConstants.CONJOINING_SETTINGS + ImageConstants.CONJOIN_STAMPS_AND_ROWS);
			radioBtnAllStampWithRows.setOpaque(false);
		}
		return radioBtnAllStampWithRows;
	}

	protected JRadioButton getRadioBtnRowsOnly() {
		if(radioBtnRowsOnly==null) {
			radioBtnRowsOnly = new JRadioButton(Resources.getString("label.conjoin.rowsOnly"));
			radioBtnRowsOnly.setName(ImageConstants.CONJOINING_SETTINGS + ImageConstants.CONJOIN_ROWS);
			radioBtnRowsOnly.setOpaque(false);
		}
		return radioBtnRowsOnly;
	}
}
