/*
 * Shows cut-out images as rows of a one-column table next to a large preview, lets the user give
 * each one a folder and filename, and starts a background task that writes the valid ones to a
 * chosen directory. Control moves mostly through the event bus: selecting a row publishes
 * BURST_ROW_SELECTED, which this same panel receives to update the preview. The Burst button opens
 * a target dialog, and BURST_DIRECTORY_CHOICE starts BurstImageTask. BURST_FINISHED re-enables the
 * controls. The table model is the shared state, with one BurstResult per row, painted and edited
 * by a single renderer object. setBurstImages fills the rows that every other action works on.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.Resources;
import org.eldenia.components.ImageThumbnail;
import org.eldenia.components.UIHelper;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.StatusEvent.StatusType;
import org.eldenia.folder.FilenameGeneratorFactory;
import org.eldenia.folder.ui.FolderSelector;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageType;
import org.eldenia.image.model.BurstResult;
import org.eldenia.image.ui.tasks.BurstImageTask;
import org.eldenia.image.ui.tasks.BurstImageTask.ConflictType;

import pub.domain.GradientPanel;

public class BurstPanel extends JPanel {

    private JTable previewTable;
    private JScrollPane scrollPane;
    private GradientPanel settingPanel;
    private GradientPanel actionPanel;
    private JLabel lblDefaultFolder;
    private FolderSelector folderNameSelector;
    private JButton btnBurst;
    private JButton btnApplyDefaultFolder;
    private JButton btnReset;
    /**
     * Starts from the stored preference and is replaced by GENERATE_FILENAMES events; when true,
     * only empty filenames are filled and existing names are never overwritten.
     */
    private boolean generateFilenames = false;
    private JPanel previewPanel;
    private ImageThumbnail imagePreview;
    private JLabel spacerLabel;

    /**
     * Mid-grey backdrop (RGB 100,100,100) behind the preview thumbnail.
     */
    private Color PREVIEW_BACKGROUND = new Color(100, 100, 100);

    private static final Logger logger = Logger.getLogger(BurstPanel.class.getName());

    public BurstPanel() {

        // Registers the @EventSubscriber method with the event bus; without it onActionEvent is
        // never called.
        AnnotationProcessor.process(this);

        setLayout(new BorderLayout(0, 0));

        // Defaults to false when no preference has been stored.
        generateFilenames = Resources.getPreferencesNode().getBoolean(ImageConstants.GENERATE_FILENAMES_PREFERENCE, false);

        add(getSettingPanel(), BorderLayout.NORTH);
        add(getActionPanel(), BorderLayout.SOUTH);
        add(getPreviewPanel(), BorderLayout.WEST);
        add(getPreviewPanel(), BorderLayout.CENTER);


    }

    /**
     * Lazily built; every method reaches the table through this getter, so it exists on first use.
     */
    protected JTable getPreviewTable() {
        if (previewTable == null) {
            previewTable = new JTable();
            previewTable.setName(ImageConstants.BURSTPANEL_PREVIEWTABLE);
            previewTable.setBackground(SystemColor.control);

            createTableModel(previewTable);

            // Every row shares this height, and the mouse listener and the BURST_ELEMENT_SELECTED
            // handler divide a y coordinate by it to find the row.
            previewTable.setRowHeight(80);
            previewTable.setFillsViewportHeight(true);
            previewTable.setShowVerticalLines(false);
            previewTable.setShowHorizontalLines(true);
            // With no header, row 0 starts at y = 0 of the table, which those divisions rely on.
            previewTable.setTableHeader(null);
            // Stops the cell editor when focus leaves the table, so a half-typed edit does not
            // stay open.
            previewTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            previewTable.setColumnSelectionAllowed(false);
            previewTable.setRowSelectionAllowed(true);
            previewTable.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {

                    // The source may be a component inside an editor cell, so the point is moved
                    // into table coordinates first.
                    Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), getPreviewTable());
                    // Example: y = 170 with row height 80 gives row 2.
                    int row = p.y / getPreviewTable().getRowHeight();

                    // Acts only on a row other than the selected one, and ignores clicks in the
                    // empty area below the last row, which fillsViewportHeight makes clickable.
                    if (getPreviewTable().getSelectedRow() != row && row < getPreviewTable().getRowCount()) {
                        // Makes the point relative to the row's top, so in the example 170 - 2 *
                        // 80 = 10.
                        p.y -= row * getPreviewTable().getRowHeight();

                        // we build a temporary burst result panel to check whether the point
                        // lands on a control. if it doesn't, the row is selected.

                        BurstResultPanel pnl = new BurstResultPanel();
                        // Sized like one table row and laid out, so its child positions match the
                        // rendered cell and isControlAtPoint can hit-test against them.
                        pnl.setSize(new Dimension(getPreviewTable().getWidth(), getPreviewTable().getRowHeight()));
                        pnl.doLayout();
                        // Only a click on the cell's background selects the row; a click on a
                        // control is left to the editor.
                        if (!pnl.isControlAtPoint(p)) {
                            selectBurstRow(row);
                            return;
                        }
                    }
                    // Also reached when the clicked row is already selected or lies beyond the
                    // last row.
                    logger.fine("Selection detected in table resulted in an editable component or no valid component.");
                }
            });
        }
        return previewTable;
    }

    /**
     * setModel rebuilds the table's columns from the new model, so the renderer and editor must be
     * attached again after each call. One BurstResultRenderer instance serves as both, which lets
     * reset and the event handlers cast either one to it.
     */
    protected DefaultTableModel createTableModel(final JTable previewTable) {
        DefaultTableModel tModel = new DefaultTableModel();
        tModel.addColumn("data");

        previewTable.setModel(tModel);

        TableColumn data = previewTable.getColumnModel().getColumn(0);
        BurstResultRenderer renderer = new BurstResultRenderer();
        data.setCellEditor(renderer);
        data.setCellRenderer(renderer);

        return tModel;
    }

    /**
     * Width is held at 520 while the height may grow without limit.
     */
    protected JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getPreviewTable());
            scrollPane.setMaximumSize(new Dimension(520, Integer.MAX_VALUE));
            scrollPane.setMinimumSize(new Dimension(520, scrollPane.getSize().height));
            scrollPane.setPreferredSize(new Dimension(520, scrollPane.getSize().height));
        }
        return scrollPane;
    }

    /**
     * Resets the shared renderer, then removes rows from last to first so removing one does not
     * shift the indices still to be visited. Each BurstResult is cleared before its row goes. An
     * empty table only fires the change event.
     */
    public void reset() {
        DefaultTableModel tm = (DefaultTableModel) getPreviewTable().getModel();
        if (tm.getRowCount() > 0) {
            // The column-wide renderer is the same object set in createTableModel.
            BurstResultRenderer editor = (BurstResultRenderer) getPreviewTable().getCellRenderer(0, 0);
            editor.reset();

            for (int row = tm.getRowCount() - 1; row >= 0; row--) {
                BurstResult r = (BurstResult) tm.getValueAt(row, 0);
                r.clear();
                tm.removeRow(row);
            }
        }
        tm.fireTableDataChanged();
    }

    /**
     * Rebuilds the table from the map, with rows following the map's iteration order. When an old
     * row's BurstResult equals a new one, the old object is reused so its folder and filename
     * survive.
     */
    public void setBurstImages(Map<BufferedImage, Rectangle> map) {

        DefaultTableModel tm = (DefaultTableModel) getPreviewTable().getModel();

        List<BurstResult> existingResults = new ArrayList<BurstResult>();
        // Collects column 0 of every current row before the model is replaced, because after that
        // the old rows survive only through this list.
        Enumeration<Vector> e = tm.getDataVector().elements();
        while (e.hasMoreElements()) {
            Vector<BurstResult> v = e.nextElement();
            existingResults.add(v.get(0));
        }

        // Hidden while the model is replaced and refilled, then shown and repainted at the end.
        getPreviewTable().setVisible(false);

        tm = createTableModel(getPreviewTable());

        Preferences prefs = Resources.getPreferencesNode();
        // The stored preference is an ordinal into ImageType.values(), with JPEG's ordinal as the
        // default; it must be a valid index.
        ImageType imageExtension = ImageType.values()[prefs.getInt(ImageConstants.FILE_EXTENSION, ImageType.JPEG.ordinal())];

        for (Entry<BufferedImage, Rectangle> entry : map.entrySet()) {
            BurstResult result = new BurstResult();
            result.setImageExtension(imageExtension);
            result.setImage(entry.getKey());
            result.setImageBounds(entry.getValue());

            // contains and indexOf both use BurstResult equality. On a match, the freshly built
            // object, including its new extension, is discarded in favour of the old one.
            if (existingResults.contains(result)) {
                result = existingResults.get(existingResults.indexOf(result));
            }
            // Reused results keep their names; new ones get a generated name only when generation
            // is on.
            generateFilename(result);

            tm.addRow(new Object[]{result});
        }

        // If no row is selected after the rebuild, the preview shows the no-image text instead of
        // a stale picture.
        if (getPreviewTable().getSelectionModel().isSelectionEmpty()) {
            getImagePreview().setImage(null);
            getImagePreview().setText(Resources.getString("label.noImage"));
        }

        getPreviewTable().setVisible(true);
        getPreviewTable().repaint();

    }

    /**
     * Fills a null or empty filename with the generator's next name, and only when generation is
     * on. Each call that fills a name draws a fresh one from the shared generator.
     */
    private void generateFilename(BurstResult result) {
        if (generateFilenames
                && (result.getFilename() == null || result.getFilename().equals(""))) {
            result.setFilename(FilenameGeneratorFactory.getFilenameGenerator().generate());
        }
    }

    /**
     * Returns true when at least one row is valid, and false for an empty table. The loop visits
     * every row without stopping early.
     */
    protected boolean validateResults() {
        boolean valid = false;
        DefaultTableModel tm = (DefaultTableModel) getPreviewTable().getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            BurstResult result = (BurstResult) tm.getValueAt(i, 0);
            if (result.isValid()) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Called with false when a burst starts and with true on BURST_FINISHED, so the user cannot
     * edit rows while they are being written.
     */
    public void toggleEnabled(boolean enabled) {
        getBtnBurst().setEnabled(enabled);
        getPreviewTable().setEnabled(enabled);
        getBtnApplyDefaultFolder().setEnabled(enabled);
        getBtnReset().setEnabled(enabled);
        getFolderNameSelector().setEnabled(enabled);
        getFolderNameLabel().setEnabled(enabled);
    }

    /**
     * The only subscriber here; it dispatches on the event type, and the type of the payload
     * returned by getData depends on which branch is taken.
     */
    @EventSubscriber(eventClass = ApplicationEvent.class)
    public void onActionEvent(ApplicationEvent event) {
        if (event.getType() == EventType.BURST_DIRECTORY_CHOICE) {
            Map<String, String> dataOptions = event.getData();

            String directory = dataOptions.get("target-burstFolder");
            String prefix = dataOptions.get("target-prefix");
            String suffix = dataOptions.get("target-suffix");

            // The controls stay disabled until a BURST_FINISHED event arrives.
            toggleEnabled(false);

            // Progress is set back to 0 before the task starts.
            EventBus.publish(new StatusEvent(StatusType.Progress, 0));

            DefaultTableModel tModel = (DefaultTableModel) getPreviewTable().getModel();

            // build list of valid results from table model
            List<BurstResult> results = new ArrayList<BurstResult>();
            // Only valid rows are passed to the task; invalid ones are skipped without a message.
            for (int i = 0; i < tModel.getRowCount(); i++) {
                BurstResult result = (BurstResult) tModel.getValueAt(i, 0);
                if (result.isValid()) {
                    results.add(result);
                }
            }

            BurstImageTask burstTask = new BurstImageTask(new File(directory),
                    results, prefix, suffix, false);
            burstTask.execute();

        } else if (event.getType() == EventType.FILENAME_TAB) {
            // Moves editing to the next row. Example: while editing row 2 of 5, editCellAt(3, 0)
            // opens row 3. On the last row, editCellAt(rowCount, 0) returns false and nothing
            // happens.
            if (getPreviewTable().isEditing()) {
                int row = getPreviewTable().getEditingRow();

                if (row < getPreviewTable().getRowCount() && getPreviewTable().editCellAt(row + 1, 0)) {
                    BurstResultRenderer renderer = (BurstResultRenderer) getPreviewTable().getCellEditor();
                    if (renderer != null) {
                        selectAndFocusRow(row + 1, renderer);
                    }
                }
            }
        } else if (event.getType() == EventType.BURST_FINISHED) {
            toggleEnabled(true);
        } else if (event.getType() == EventType.CONFLICTS_RESULT) {
            // The payload maps ConflictType keys to the conflicting target file and the list of
            // affected results.
            Map<ConflictType, Object> results = event.getData();

            BurstConflictsDialog dialog = new BurstConflictsDialog();
            dialog.setConflicts((File) results.get(ConflictType.target_filename),
                    (List<BurstResult>) results.get(ConflictType.results));

            // Centred over the window that holds the Burst button.
            UIHelper.center(SwingUtilities.windowForComponent(getBtnBurst()), dialog);
            dialog.setVisible(true);

        } else if (event.getType() == EventType.GENERATE_FILENAMES) {
            // Turning generation on fills empty names in existing rows; turning it off leaves
            // names already generated in place.
            generateFilenames = event.getData();
            DefaultTableModel tModel = (DefaultTableModel) getPreviewTable().getModel();
            if (tModel.getRowCount() > 0) {
                for (int i = 0; i < tModel.getRowCount(); i++) {
                    generateFilename(((BurstResult) tModel.getValueAt(i, 0)));
                }
            }
            getPreviewTable().repaint();
        } else if (event.getType() == EventType.BURST_ROW_SELECTED) {
            // Published by selectBurstRow, including this panel's own calls; a null result, from a
            // row out of range, clears the preview.
            BurstResult result = event.getData();
            setPreviewImage(result != null ? result.getImage() : null);
        } else if (event.getType() == EventType.IMAGE_ROTATED) {
            setPreviewImage(event.getData());
        } else if (event.getType() == EventType.BURST_ELEMENT_SELECTED) {
            // The point comes in the source component's coordinates and is moved into the table's.
            // Example: y = 250 with row height 80 gives row 3.
            Point point = event.getData();

            point = SwingUtilities.convertPoint(event.getSource(), point, getPreviewTable());

            int row = point.y / getPreviewTable().getRowHeight();
            // The column has one editor, so this returns the shared renderer whatever the row.
            BurstResultRenderer renderer = (BurstResultRenderer) getPreviewTable().getCellEditor(row, 0);

            selectAndFocusRow(row, renderer);

        } else if (event.getType() == EventType.CONJOIN_RESIZE) {
            // Empties the table from the front. Unlike reset, it neither clears each BurstResult
            // nor resets the renderer.
            DefaultTableModel tm = (DefaultTableModel) getPreviewTable().getModel();
            while (tm.getRowCount() > 0) {
                tm.removeRow(0);
            }
        }
    }

    /**
     * Waits 150 ms in a one-shot timer on the event thread, then selects the row, which publishes
     * BURST_ROW_SELECTED, and focuses the editor's component if one is active.
     */
    protected void selectAndFocusRow(final int row, final BurstResultRenderer renderer) {
        // delay selection and focus until pending swing events have been processed
        Timer t = new Timer(150, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectBurstRow(row);
                if (renderer.getCellEditor() != null) {
                    renderer.getCellEditor().requestComponentFocus();
                }

            }
        });
        t.setRepeats(false);
        t.start();
    }

    @Override
    public boolean requestFocusInWindow() {
        // grab focus and select the first record
        if (getPreviewTable().getRowCount() > 0) {

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (getPreviewTable().editCellAt(0, 0)) {
                        BurstResultRenderer renderer = (BurstResultRenderer) getPreviewTable().getCellEditor(0, 0);
                        if (renderer != null) {
                            selectAndFocusRow(0, renderer);
                        }

                    }
                }
            });
        }
        return true;
    }

    /**
     * Applies the image after a one-shot 250 ms delay. Each call starts its own timer, so with
     * rapid selections the last one started is shown last.
     */
    private void setPreviewImage(final BufferedImage image) {
        Timer t = new Timer(250, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                getImagePreview().setText((image == null) ? Resources.getString("label.noImage") : "");
                getImagePreview().setImage(image);
            }
        });
        t.setRepeats(false);
        t.start();
    }

    /**
     * Lays out the spacer, the folder label, the folder selector and the Apply and Reset buttons
     * left to right.
     */
    protected GradientPanel getSettingPanel() {
        if (settingPanel == null) {
            settingPanel = new GradientPanel();
            settingPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            settingPanel.setForeground(UIHelper.Medium_Grey);
            settingPanel.setBackground(UIHelper.Dark_Grey);
            settingPanel.setPreferredSize(new Dimension(250, 45));
            settingPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            settingPanel.add(getSpacerLabel());
            settingPanel.add(getFolderNameLabel());
            settingPanel.add(getFolderNameSelector());
            settingPanel.add(getBtnApplyDefaultFolder());
            settingPanel.add(getBtnReset());
        }
        return settingPanel;
    }

    protected GradientPanel getActionPanel() {
        if (actionPanel == null) {
            actionPanel = new GradientPanel();
            actionPanel.setForeground(UIHelper.Dark_Grey);
            actionPanel.setBackground(UIHelper.Medium_Grey);
            actionPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
            actionPanel.add(getBtnBurst());
        }
        return actionPanel;
    }

    protected JLabel getFolderNameLabel() {
        if (lblDefaultFolder == null) {
            lblDefaultFolder = new JLabel(Resources.getString("label.defaultFolder"));
        }
        return lblDefaultFolder;
    }

    protected FolderSelector getFolderNameSelector() {
        if (folderNameSelector == null) {
            folderNameSelector = new FolderSelector();
            folderNameSelector.setName(ImageConstants.BURSTPANEL_COUNTRYSELECTOR);

            folderNameSelector.setPreferredSize(new Dimension(275, 25));

        }
        return folderNameSelector;
    }

    protected JButton getBtnBurst() {
        if (btnBurst == null) {
            btnBurst = new JButton();
            btnBurst.setName(ImageConstants.BURSTPANEL_BURSTACTION);
            btnBurst.setAction(new BurstAction());
            // setAction resets the mnemonic from the action, which sets none, so the mnemonic has
            // to be set after it; the same order holds for the other two buttons.
            btnBurst.setMnemonic(KeyEvent.VK_I);
        }
        return btnBurst;
    }

    protected JButton getBtnApplyDefaultFolder() {
        if (btnApplyDefaultFolder == null) {
            // The empty text is replaced by the action's NAME when setAction runs.
            btnApplyDefaultFolder = new JButton("");
            btnApplyDefaultFolder.setName(ImageConstants.BURSTPANEL_APPLYDEFAULTS);
            btnApplyDefaultFolder.setAction(new DefaultCountryApplyAction());
            btnApplyDefaultFolder.setMnemonic(KeyEvent.VK_A);
        }
        return btnApplyDefaultFolder;
    }

    protected JButton getBtnReset() {
        if (btnReset == null) {
            btnReset = new JButton("");
            btnReset.setName(ImageConstants.BURSTPANEL_RESET);
            btnReset.setAction(new ResetAction());
            btnReset.setMnemonic(KeyEvent.VK_R);
        }
        return btnReset;
    }

    private class BurstAction extends AbstractAction {

        public BurstAction() {
            putValue(NAME, Resources.getString("button.burst"));
            putValue(SHORT_DESCRIPTION, Resources.getString("button.burst.tooltip"));
            putValue(LARGE_ICON_KEY, Resources.getIcon("icon.burst.medium"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Window win = SwingUtilities.windowForComponent(getBtnBurst());
            // With no valid row, only a warning is shown and the target dialog never opens.
            if (!validateResults()) {
                JOptionPane.showMessageDialog(win,
                        Resources.getString("label.emptyBurstTargets"), Resources.getString("label.emptyBurstTargets.title"),
                        JOptionPane.WARNING_MESSAGE);
            } else {
                BurstTargetDialog dialog = new BurstTargetDialog(win);
                UIHelper.center(win, dialog);
                dialog.setVisible(true);
            }
        }

    }

    private class ResetAction extends AbstractAction {

        public ResetAction() {
            putValue(NAME, Resources.getString("button.reset"));
            putValue(SHORT_DESCRIPTION, Resources.getString("button.reset.tooltip"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The generator is reset first, so the names regenerated below come from its state
            // after the reset.
            FilenameGeneratorFactory.getFilenameGenerator().reset();
            for (int i = 0; i < getPreviewTable().getModel().getRowCount(); i++) {
                BurstResult rec = (BurstResult) getPreviewTable().getModel().getValueAt(i, 0);
                // Clears the folder and name of every row. With generation on, names are refilled
                // at once; with it off they stay null.
                rec.setDirectory(null);
                rec.setFilename(null);
                generateFilename(rec);
            }
            getPreviewTable().repaint();
            validateResults();
        }
    }

    private class DefaultCountryApplyAction extends AbstractAction {

        public DefaultCountryApplyAction() {
            putValue(NAME, Resources.getString("button.apply"));
            putValue(SHORT_DESCRIPTION, Resources.getString("button.apply.tooltip"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing happens when the selector has no selection.
            Object sel = getFolderNameSelector().getSelectedItem();
            if (sel != null) {
                // With no selected row (-1), focus goes back to row 0 afterwards.
                int row = Math.max(0, getPreviewTable().getSelectedRow());
                String selText = sel.toString();
                for (int i = 0; i < getPreviewTable().getModel().getRowCount(); i++) {
                    BurstResult rec = (BurstResult) getPreviewTable().getModel().getValueAt(i, 0);
                    // Every row gets the same folder, replacing any set before.
                    rec.setDirectory(selText);
                }
                getPreviewTable().repaint();

                // editCellAt returns false on an empty table, so no focus is attempted.
                if (getPreviewTable().editCellAt(row, 0)) {
                    selectAndFocusRow(row, (BurstResultRenderer) getPreviewTable().getCellEditor(row, 0));
                }
            }
        }
    }

    protected JPanel getPreviewPanel() {
        if (previewPanel == null) {
            previewPanel = new JPanel();
            previewPanel.setOpaque(false);
            previewPanel.setLayout(new BorderLayout(0, 0));

            previewPanel.add(getScrollPane(), BorderLayout.WEST);
            previewPanel.add(getImagePreview(), BorderLayout.CENTER);
        }
        return previewPanel;
    }

    protected ImageThumbnail getImagePreview() {
        if (imagePreview == null) {
            imagePreview = new ImageThumbnail();
            imagePreview.setForeground(UIHelper.Medium_Grey);
            imagePreview.setBackground(PREVIEW_BACKGROUND);
            imagePreview.setOpaque(true);
            imagePreview.setHorizontalTextPosition(SwingConstants.LEFT);
            imagePreview.setHorizontalAlignment(SwingConstants.CENTER);
            imagePreview.setText(Resources.getString("label.noImage"));

            imagePreview.addComponentListener(new ImagePreviewResizeListener());

        }
        return imagePreview;
    }

    /**
     * Limits the thumbnail to the smaller of the image's shortest side and the label's shortest
     * side. Example: an 800x600 image in a 400x300 label gives 300. With no image the start value
     * is Integer.MAX_VALUE, so the label's side wins.
     */
    private class ImagePreviewResizeListener extends ComponentAdapter {

        @Override
        public void componentResized(ComponentEvent e) {
            int iconSize = Integer.MAX_VALUE;
            if (getImagePreview().getImage() != null) {
                iconSize = Math.min(getImagePreview().getImage().getWidth(),
                        getImagePreview().getImage().getHeight());
            }

            int labelSize = Math.min(getImagePreview().getSize().width, getImagePreview().getSize().height);
            getImagePreview().setSize(Math.min(iconSize, labelSize));

        }
    }

    protected JLabel getSpacerLabel() {
        if (spacerLabel == null) {
            // Six spaces that indent the settings row from the left edge.
            spacerLabel = new JLabel("      ");
        }
        return spacerLabel;
    }

    /**
     * The selection is set and BURST_ROW_SELECTED is published even when the row is out of range;
     * in that case the payload is null and the preview is cleared.
     */
    protected void selectBurstRow(int row) {
        BurstResult result = null;
        if (row > -1 && row < getPreviewTable().getRowCount()) {
            result = (BurstResult) getPreviewTable().getModel().getValueAt(row, 0);
        }
        getPreviewTable().getSelectionModel().setSelectionInterval(row, row);
        EventBus.publish(new ApplicationEvent(EventType.BURST_ROW_SELECTED, result));
    }

}
