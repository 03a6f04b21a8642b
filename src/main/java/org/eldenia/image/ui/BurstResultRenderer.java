/*
 * Serves as both the cell renderer and the cell editor for a table of BurstResult values, keeping
 * one BurstResultPanel per result so rendering and editing share the same live panel. Starting an
 * edit on a cell resets the previously edited panel and highlights the new one, and reset drops
 * every cached panel.
 */
package org.eldenia.image.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.eldenia.Resources;
import org.eldenia.components.UIHelper;
import org.eldenia.image.model.BurstResult;

/***** Table Specific - combined cell editor and renderer *****/
public class BurstResultRenderer implements  TableCellEditor, TableCellRenderer {
	private BurstResultPanel cellEditor;
	/**
	 * Keyed by BurstResult through its equals and hashCode; one panel per result keeps each row's
	 * bindings and thumbnail across repaints.
	 */
	private Map<BurstResult,BurstResultPanel> rowItems = new HashMap<BurstResult, BurstResultPanel>(); // Required to update rows in table.
	private Set<CellEditorListener> cellListeners = new HashSet<CellEditorListener>();
	static int count = 0;

	@Override
	public Object getCellEditorValue() {
		// Requires an edit to have started; before that, or after reset, cellEditor is null.
		return getCellEditor().getBurstResult();
	}

	public BurstResultPanel getCellEditor() {
		return cellEditor;
	}
	public void setCellEditor(BurstResultPanel panel) {
		cellEditor = panel;
	}
	public void reset() {
		cellEditor = null;
		rowItems.clear();
	}
	
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		return true;
	}

	@Override
	public void cancelCellEditing() {
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		cellListeners.add(l);		
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		cellListeners.remove(l);		
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if(value instanceof BurstResult) {
			BurstResultPanel item = getItem(value); 
			
			// Restores the previous editor's unselected colours and removes its border before the
			// new panel is highlighted, so only one row looks selected.
			if(getCellEditor() != null) {
				getCellEditor().resetSelection();
				getCellEditor().setBorder(null);
			}
			setCellEditor(item);
			item.setForeground(UIHelper.Select_Grey);
			item.setBackground(UIHelper.Dark_Grey);
			item.setBorder(new LineBorder(Color.BLACK));
					
			return item;
		}else {
			// Values that are not BurstResult get a fresh placeholder label on every call instead
			// of a cached panel.
			return new JLabel(Resources.getString("message.undefined"));
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(value instanceof BurstResult) {
			return getItem(value);
		}else {
			return new JLabel(Resources.getString("message.undefined"));
		}
	}
	/**
	 * Creates and binds a panel on the first lookup of a result and returns the cached one after
	 * that, until reset clears the map.
	 */
	protected BurstResultPanel getItem(Object value) {
		BurstResultPanel panel = rowItems.get(value);
		if(panel == null) {
			panel = new BurstResultPanel();
			panel.setBurstResult((BurstResult)value);
			rowItems.put((BurstResult)value, panel);			
		}
		return panel;
	}
}
