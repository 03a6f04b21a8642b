/*
 * Modal Swing dialog that lists burst results which conflict with files in a target directory,
 * shows each existing image beside its proposed replacement as thumbnails, and lets the user tick
 * which ones to write. setConflicts locks the controls, shows an indeterminate progress bar and
 * starts a BurstConflictsTask in the background. The dialog is registered with the event bus, and
 * when a CONFLICTS_PROCESSED ApplicationEvent arrives it fills the table, rebuilds results in row
 * order and unlocks the controls. OK pairs ticked rows with results by index and starts a
 * BurstImageTask, while Cancel only disposes. Widgets are built lazily by their getters, and the
 * cached prefix/suffix map is shared by both tasks and the filename column.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.Resources;
import org.eldenia.components.MessagePanel;
import org.eldenia.components.UIHelper;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.model.BurstResult;
import org.eldenia.image.ui.tasks.BurstConflictsTask;
import org.eldenia.image.ui.tasks.BurstImageTask;

public class BurstConflictsDialog extends JDialog {
	/**
	 * Each constant is both the model's column name and the identifier used to look the column up
	 * in getConflictsTable; the visible headers are replaced there with localized text.
	 */
	private static final String COL_PROPOSED = "proposed";
	private static final String COL_ORIGINAL = "original";
	private static final String COL_SELECT = "select";	
	private static final String COL_FILENAME = "filename";	
	
	/**
	 * One value sets the thumbnail size passed to getScaledIcon, the row height, and the fixed
	 * width of both image columns, so a 120-pixel thumbnail fills its cell exactly.
	 */
	private static final int MAX_IMAGE_SIZE = 120;
	
	private JScrollPane scrollPane;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JTable conflictsTable;
	private JButton btnOk;
	private JButton btnCancel;
	private JPanel helpPanel;
	private DefaultTableModel tModel;
	
	private File targetDirectory;
	private List<BurstResult> results;
	private MessagePanel lblMessage;
	private JLabel lblConflictTotal;
	private JLabel labelStatus;
	private JProgressBar progressBar;
	private JPanel panel;
	
	/**
	 * Stays null until getPrefixes first runs; after that the cached values are reused, so
	 * preference changes made while the dialog exists are not seen.
	 */
	Map<String, String> map = null;
	
	public BurstConflictsDialog(){
		super();
		// Registers handleApplicationEvent as a subscriber before any task can publish, so the
		// CONFLICTS_PROCESSED event is not missed.
		AnnotationProcessor.process(this);
		initialize();
		// Being modal, setVisible blocks its caller until OK or Cancel disposes the dialog.
		setModal(true);
	}
	
	/**
	 * Initialize the dialog
	 */
	private void initialize(){
		setSize(535, 455);
		setTitle(Resources.getString("title.conflicts"));
		setName(ImageConstants.BURSTTARGET_DIALOG);
		
		// Buttons and progress go south, the table fills the centre, and the instructions sit
		// north.
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(getMainPanel(), BorderLayout.CENTER);		
		getContentPane().add(getHelpPanel(), BorderLayout.NORTH);
	}
	
	protected JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getConflictsTable());
		}
		return scrollPane;
	}

	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setPreferredSize(new Dimension(100, 40));
			
			GroupLayout gl_buttonPanel = new GroupLayout(buttonPanel);
			gl_buttonPanel.setHorizontalGroup(
				gl_buttonPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_buttonPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getProgressBar(), GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getLabelStatus(), GroupLayout.PREFERRED_SIZE, 239, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
						.addComponent(getPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
			gl_buttonPanel.setVerticalGroup(
				gl_buttonPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_buttonPanel.createSequentialGroup()
						.addGroup(gl_buttonPanel.createParallelGroup(Alignment.TRAILING)
							.addComponent(getLabelStatus(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE)
							.addComponent(getPanel(), Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
					.addGap(0))
				.addGroup(gl_buttonPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getProgressBar(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(15)));
			
			buttonPanel.setLayout(gl_buttonPanel);
		}
		return buttonPanel;
	}

	public void setConflicts(File targetDirectory, List<BurstResult> results){
		this.results = results;
		this.targetDirectory = targetDirectory;
		// OK, Cancel and the table stay disabled until handleApplicationEvent sees
		// CONFLICTS_PROCESSED; that branch is the only place they are enabled again.
		getBtnOk().setEnabled(false);
		getBtnCancel().setEnabled(false);
		getConflictsTable().setEnabled(false);
		getLabelStatus().setVisible(true);
		getProgressBar().setVisible(true);
		
		// Passes the same prefix and suffix the row labels and OkAction use, so all three build
		// names the same way.
		new BurstConflictsTask(targetDirectory, results, 
				getPrefixes().get("target-prefix"), 
				getPrefixes().get("target-suffix"))
			.execute();
		
		// The total comes from the list passed in, not from the rows added later; for example
		// three results give the message formatted with 3.
		getLblConflictTotal().setText(MessageFormat.format(Resources.getString("label.conflictTotal"), results.size()));
	}
		
	@EventSubscriber(eventClass=ApplicationEvent.class)
	public void handleApplicationEvent(ApplicationEvent evt){
		// Any other event type is ignored and leaves the dialog locked.
		if(ApplicationEvent.EventType.CONFLICTS_PROCESSED == evt.getType()){
			
			// Keys are the conflicting burst results and values the images already present, used
			// for the original column.
			Map<BurstResult, BufferedImage> images = evt.getData();
			// The rows are added in the map's order, and OK pairs row i with results.get(i), so the
			// results are taken in that same order.
			results = new ArrayList<BurstResult>(images.keySet());
			
			for(Entry<BurstResult, BufferedImage> entry : images.entrySet()){
				JLabel originalLabel = new JLabel(UIHelper.getScaledIcon(entry.getValue(), MAX_IMAGE_SIZE, 0));
				JLabel proposedLabel = new JLabel(UIHelper.getScaledIcon(entry.getKey().getImage(), MAX_IMAGE_SIZE, 0));
				// Values must follow the addColumn order: a ticked Boolean, the filename, the
				// original label, then the proposed label, so every row starts selected.
				getTableModel().addRow(new Object[]{new Boolean(true), entry.getKey().getRelativeFilename(getPrefixes().get("target-prefix"),
						getPrefixes().get("target-suffix")), originalLabel, proposedLabel});	
				getConflictsTable().repaint();
			}
			getLabelStatus().setVisible(false);
			getProgressBar().setVisible(false);
			getBtnOk().setEnabled(true);
			getBtnCancel().setEnabled(true);
			getConflictsTable().setEnabled(true);
		}
	}

	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			
			GroupLayout gl_mainPanel = new GroupLayout(mainPanel);
			gl_mainPanel.setHorizontalGroup(
				gl_mainPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_mainPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getScrollPane(), GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
						.addContainerGap()));
			gl_mainPanel.setVerticalGroup(
				gl_mainPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_mainPanel.createSequentialGroup()
						.addGap(11)
						.addComponent(getScrollPane(), GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
						.addContainerGap()));
			mainPanel.setLayout(gl_mainPanel);
		}
		return mainPanel;
	}
	
	protected JTable getConflictsTable() {
		if (conflictsTable == null) {
			// The table is built on the model first, so getColumn can find columns by the names
			// added in getTableModel.
			conflictsTable = new JTable(getTableModel());
			conflictsTable.setName("burstConflicts-table");
			conflictsTable.setBackground(SystemColor.control);
			conflictsTable.setRowHeight(MAX_IMAGE_SIZE);
			
			TableColumn selectCol = conflictsTable.getColumn(COL_SELECT);
			selectCol.setHeaderValue("");
			
			JCheckBox cBox = new JCheckBox();
			cBox.setName("burstConflicts-checkbox");
			
			// The checkbox editor writes a Boolean back into column 0, which is what OkAction
			// reads; ImageResult only draws that Boolean as a new checkbox.
			selectCol.setCellEditor(new DefaultCellEditor( cBox ));
			selectCol.setCellRenderer(new ImageResult());
			selectCol.setMinWidth(25);
			selectCol.setMaxWidth(25);
			
			TableColumn fileCol = conflictsTable.getColumn(COL_FILENAME);
			fileCol.setHeaderValue(Resources.getString("table.filename"));
			
			TableColumn origCol = conflictsTable.getColumn(COL_ORIGINAL);
			origCol.setHeaderValue(Resources.getString("table.original"));
			// Image columns use ImageResult both ways, so the stored JLabel is shown whether the
			// cell is rendered or edited.
			origCol.setCellEditor(new ImageResult());
			origCol.setCellRenderer(new ImageResult());
			origCol.setMaxWidth(MAX_IMAGE_SIZE);
			origCol.setMinWidth(MAX_IMAGE_SIZE);
			
			TableColumn newCol = conflictsTable.getColumn(COL_PROPOSED);
			newCol.setHeaderValue(Resources.getString("table.proposed"));
			newCol.setCellEditor(new ImageResult());
			newCol.setCellRenderer(new ImageResult());
			newCol.setMaxWidth(MAX_IMAGE_SIZE);
			newCol.setMinWidth(MAX_IMAGE_SIZE);
		}
		return conflictsTable;
	}
	
	protected DefaultTableModel getTableModel() {
		if (tModel == null) {
			tModel = new DefaultTableModel(){
				// the filename column is read-only
				@Override
				public boolean isCellEditable(int row, int column) {
					// Index 1 is the filename column only because COL_FILENAME is the second
					// column added below.
					if(column == 1 ){
						return false;
					}else{
						return super.isCellEditable(row, column);
					}
				}				
			};
			tModel.addColumn(COL_SELECT);
			tModel.addColumn(COL_FILENAME);
			tModel.addColumn(COL_ORIGINAL);
			tModel.addColumn(COL_PROPOSED);
		}
		return tModel;
	}

	protected JButton getBtnOk() {
		if (btnOk == null) {
			// The empty text is replaced by the NAME that setAction takes from OkAction.
			btnOk = new JButton("");
			btnOk.setMaximumSize(new Dimension(65, 25));
			btnOk.setName(ImageConstants.BURSTTARGET_OK);
			btnOk.setAction(new OkAction());
			btnOk.setPreferredSize(new Dimension(75, 25));
		}
		return btnOk;
	}

	protected JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton("");
			btnCancel.setMinimumSize(new Dimension(65, 25));
			btnCancel.setMaximumSize(new Dimension(65, 25));
			btnCancel.setName(ImageConstants.BURSTTARGET_CANCEL);
			btnCancel.setAction(new CancelAction());
			btnCancel.setPreferredSize(new Dimension(75, 25));
		}
		return btnCancel;
	}
	
	protected JPanel getHelpPanel() {
		if (helpPanel == null) {
			helpPanel = new JPanel();
			// Holds the instruction text above the conflict total.
			helpPanel.setPreferredSize(new Dimension(100, 85));
			GroupLayout gl_helpPanel = new GroupLayout(helpPanel);
			gl_helpPanel.setHorizontalGroup(
				gl_helpPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_helpPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_helpPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(getLblMessage(), GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
							.addComponent(getLblConflictTotal(), GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE))
						.addContainerGap()));
			gl_helpPanel.setVerticalGroup(
				gl_helpPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_helpPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getLblMessage(), GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(getLblConflictTotal())
						.addContainerGap(21, Short.MAX_VALUE)));
			helpPanel.setLayout(gl_helpPanel);
		}
		return helpPanel;
	}

	protected MessagePanel getLblMessage(){
		if(lblMessage == null){
			lblMessage = new MessagePanel(UIHelper.convertToMultiline(Resources.getString("label.conflictInstructions")));
			lblMessage.setMinimumSize(new Dimension(101, 40));
			lblMessage.setPreferredSize(new Dimension(100, 40));
			lblMessage.setName("burstConflicts-helpText");
		}
		return lblMessage;
	}
	
	private class CancelAction extends AbstractAction{
		public CancelAction(){
			super();
			putValue(NAME, Resources.getString("button.cancel"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Nothing is written; the conflicts list is simply discarded.
			dispose();
		}		
	}
	
	private class OkAction extends AbstractAction{
		public OkAction(){
			super();
			putValue(NAME, Resources.getString("button.ok"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Example: three rows ticked true, false, true give rs with results.get(0) and
			// results.get(2), in row order.
			List<BurstResult> rs = new ArrayList<BurstResult>();
			for(int i=0; i<getTableModel().getRowCount(); i++){
				// Row i is paired with results.get(i), which handleApplicationEvent set in the order
				// the rows were added. Column 0 holds a Boolean, either the initial true or the
				// checkbox editor's value, so toString gives "true" or "false".
				if("true".equalsIgnoreCase(getTableModel().getValueAt(i,0).toString())){
					rs.add(results.get(i));
				}
			}
			// With nothing ticked no task starts, but the dialog still closes below.
			if(!rs.isEmpty()){
				new BurstImageTask(targetDirectory, rs, 
						getPrefixes().get("target-prefix"), 
						getPrefixes().get("target-suffix"), 
						true).execute();
			}
			dispose();
		}		
	}
	
	// prefix and suffix are only applied when the target modifier is enabled in the preferences
	protected Map<String, String> getPrefixes(){
		if(map == null){
			// When "target-state" is false or absent both entries are empty strings; when true, a
			// missing key also yields an empty string, so with only "target-prefix" set to x_ the
			// map becomes x_ and an empty suffix.
			boolean modifier = Resources.getPreferencesNode().getBoolean("target-state", false);
			map = new HashMap<String, String>();
			map.put("target-prefix", modifier ? Resources.getPreferencesNode().get("target-prefix", "") : "");
			map.put("target-suffix", modifier ? Resources.getPreferencesNode().get("target-suffix", "") : "");
		}
		return map;
	}
	
	/**
	 * Serves as renderer and editor for the select and image columns; its listener methods do
	 * nothing, so it never sends editing events to the table, and stopCellEditing always agrees.
	 */
	public class ImageResult implements TableCellEditor, TableCellRenderer{
		
		@Override
		public void addCellEditorListener(CellEditorListener listener) {}

		@Override
		public void cancelCellEditing() {}

		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject event){
			return true;
		}

		@Override
		public void removeCellEditorListener(CellEditorListener listener) {}

		@Override
		public boolean shouldSelectCell(EventObject event) {
			return true;
		}

		@Override
		public boolean stopCellEditing() {
			return true;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object object, boolean selected, boolean focused, int row,
				int col) {
			// A stored JLabel is returned as is, so the same label instance draws that cell every
			// time.
			if(object instanceof JComponent){
				return (JComponent)object;
			}else if(object instanceof Boolean){
				Boolean b = (Boolean)object;
				JCheckBox cbox = new JCheckBox();
				cbox.setSelected(b);
				return cbox;
			}
			// Only Booleans and JLabels are stored in the columns that use this class.
			return null;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object object, boolean selected, int row, int col) {
			if(object instanceof JComponent){
				return (JComponent)object;
			}
			return null;
		}		
	}
	
	protected JLabel getLblConflictTotal() {
		if (lblConflictTotal == null) {
			// Holds blank text until setConflicts formats the count into it.
			lblConflictTotal = new JLabel("   ");
		}
		return lblConflictTotal;
	}
	
	protected JLabel getLabelStatus() {
		if (labelStatus == null) {
			labelStatus = new JLabel(Resources.getString("message.conflict"));
			labelStatus.setHorizontalAlignment(SwingConstants.LEFT);
			// Hidden until setConflicts shows it, and hidden again once the conflict event is
			// handled.
			labelStatus.setVisible(false);
		}
		return labelStatus;
	}
	
	protected JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			// Indeterminate because the conflict task reports no progress here, only completion
			// through the event.
			progressBar.setIndeterminate(true);
			progressBar.setVisible(false);
		}
		return progressBar;
	}
	protected JPanel getPanel() {
		if (panel == null) {
			// Groups OK and Cancel so the button panel layout can pin them to its right edge.
			panel = new JPanel();
			panel.add(getBtnOk());
			panel.add(getBtnCancel());
		}
		return panel;
	}	
}
