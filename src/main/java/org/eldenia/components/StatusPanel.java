/*
 * Shows a status bar that reacts to event-bus messages, with a status text on the left and, on the
 * right, a progress bar, a memory indicator and labels for pointer position and zoom. Each child
 * component is built lazily by its protected getter on the first call and cached in a field. The
 * constructor, the event handlers and subclasses therefore all share the same instances. The
 * constructor registers the annotated handlers and assembles the two sub-panels, after which
 * PositionEvent, ZoomEvent and StatusEvent messages update the labels and the progress bar.
 */
package org.eldenia.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.events.PositionEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.ZoomEvent;

import pub.domain.GradientPanel;

public class StatusPanel extends GradientPanel {

	private JProgressBar progressBar;
	private JLabel lblStatusLabel;
	private JLabel lblZoomLabel;
	private JLabel lblPositionLabel;
	private MemoryStatus memoryStatus;
	private JPanel componentPanel;
	private JPanel progressPanel;
	
	/**
	 * Create the panel.
	 */
	public StatusPanel() {
		// Subscribes the three @EventSubscriber methods below to the event bus; without this call
		// no status, zoom or position event would reach this panel.
		AnnotationProcessor.process(this);
		setForeground(UIHelper.Dark_Grey);
		setBackground(UIHelper.Medium_Grey);
		setPreferredSize(new Dimension(703, 25));
		setOpaque(false);
		setLayout(new BorderLayout(0, 0));
		// The EAST panel holds the progress bar, memory indicator, position label and zoom label,
		// right-aligned; the WEST panel holds only the status text label.
		add(getComponentPanel(), BorderLayout.EAST);
		add(getProgressPanel(), BorderLayout.WEST);

	}

	/**
	 * Changes only visibility; onZoom keeps updating the label's text while it is hidden.
	 */
	public void showZoomLabel(boolean showZoom) {
		getLblZoomLabel().setVisible(showZoom);
	}
	
	public void showPositionLabel(boolean showPosition) {
		getLblPositionLabel().setVisible(showPosition);
	}
	
	@EventSubscriber(eventClass = PositionEvent.class)
	public void onPositionChange(PositionEvent event) {
		// Writes the point as "x,y" with no space, so a point (120, 45) becomes "120,45".
		getLblPositionLabel().setText(event.getPoint().x + "," + event.getPoint().y);
	}
	
	@EventSubscriber(eventClass = ZoomEvent.class)
	public void onZoom(ZoomEvent event) {
		// A percent format multiplies by 100, so a ratio of 1.5 yields "150%" (digits and sign
		// follow the default locale); that string is passed as argument {0} to the
		// "label.zoom.ratio" pattern.
		NumberFormat formatter = NumberFormat.getPercentInstance();
		getLblZoomLabel().setText(MessageFormat.format(ComponentResources.getString("label.zoom.ratio"), formatter.format(event.getRatio()))); //$NON-NLS-1$
	}
	
	@EventSubscriber(eventClass = StatusEvent.class)
	public void onStatusUpdate(StatusEvent event) {

		// ShowBusy first puts the bar in indeterminate mode and shows it, then falls through in
		// the switch to the same text handling as Message.
		if (event.getType() == StatusEvent.StatusType.ShowBusy) {
			getProgressBar().setIndeterminate(true);
			getProgressBar().setVisible(true);
		}

		switch(event.getType()) {
		case ShowBusy:
		case Message:
			String text = event.getData();
			// A null text hides the label and leaves its previous text in place.
			if (text != null) {
				getLblStatusLabel().setText(text);
				getLblStatusLabel().setVisible(true);
			} else {
				getLblStatusLabel().setVisible(false);
			}
			break;
		case Progress:
			// The data is parsed through toString, so it must read as a decimal integer or
			// parseInt throws NumberFormatException. A value of zero or below hides the bar. A
			// positive value leaves indeterminate mode and sets the position against the maximum
			// set by MaximumProgress.
			int value = Integer.parseInt(event.getData().toString());
			if (value > 0) {
				getProgressBar().setIndeterminate(false);
				getProgressBar().setValue(value);
				getProgressBar().setVisible(true);
			} else {
				getProgressBar().setVisible(false);	
			}
			break;
		// Finished always hides the bar, then applies the same null-or-text rule to the status
		// label.
		case Finished:
			getProgressBar().setVisible(false);
			text = event.getData();
			if (text != null) {
				getLblStatusLabel().setText(text);
				getLblStatusLabel().setVisible(true);
			} else {	
				getLblStatusLabel().setVisible(false);
			}
			break;
		case MaximumProgress:
			Integer total = event.getData();
			// Only sets the maximum; it neither shows the bar nor changes its current value.
			getProgressBar().setMaximum(total.intValue());
			break;
		}
	}
	
	protected JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new Dimension(120, 17));
			progressBar.setName("status-progressBar");  //$NON-NLS-1$
			// Starts hidden; only ShowBusy or a positive Progress event makes it visible.
			progressBar.setVisible(false);
		}
		return progressBar;
	}
	
	protected JLabel getLblStatusLabel() {
		if (lblStatusLabel == null) {
			lblStatusLabel = new JLabel(""); //$NON-NLS-1$
			lblStatusLabel.setPreferredSize(new Dimension(250, 17));
			lblStatusLabel.setForeground(Color.WHITE);
		}
		return lblStatusLabel;
	}
	
	protected JLabel getLblZoomLabel() {
		if (lblZoomLabel == null) {
			lblZoomLabel = new JLabel(ComponentResources.getString("label.zoom.full")); //$NON-NLS-1$
			lblZoomLabel.setHorizontalAlignment(SwingConstants.CENTER);
			lblZoomLabel.setPreferredSize(new Dimension(100, 15));
			lblZoomLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		}
		return lblZoomLabel;
	}
	
	protected JLabel getLblPositionLabel() {
		if (lblPositionLabel == null) {
			lblPositionLabel = new JLabel(ComponentResources.getString("label.coord.init")); //$NON-NLS-1$
			lblPositionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			lblPositionLabel.setPreferredSize(new Dimension(100, 15));
			lblPositionLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		}
		return lblPositionLabel;
	}
	
	protected MemoryStatus getMemoryStatus() {
		if (memoryStatus == null) {
			memoryStatus = new MemoryStatus();
			memoryStatus.setPreferredSize(new Dimension(75, 17));
			memoryStatus.setBorder(null);
		}
		return memoryStatus;
	}
	
	protected JPanel getComponentPanel() {
		if (componentPanel == null) {
			componentPanel = new JPanel();
			componentPanel.setOpaque(false);
			// The cast holds because a new JPanel uses FlowLayout by default.
			FlowLayout fl_componentPanel = (FlowLayout) componentPanel.getLayout();
			fl_componentPanel.setAlignment(FlowLayout.RIGHT);
			componentPanel.add(getProgressBar());
			componentPanel.add(getMemoryStatus());
			componentPanel.add(getLblPositionLabel());
			componentPanel.add(getLblZoomLabel());
		}
		return componentPanel;
	}
	
	protected JPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new JPanel();
			progressPanel.setOpaque(false);
			progressPanel.add(getLblStatusLabel());
		}
		return progressPanel;
	}
}
