/*
 * Shows JVM heap use as a small percentage bar that refreshes itself every second, and asks the
 * runtime for a garbage collection when the bar is clicked.
 */
package org.eldenia.components;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MemoryStatus extends JPanel {
	private JProgressBar memoryBar;
	private Timer timer;
    final NumberFormat formatter = NumberFormat.getPercentInstance();
    private String msg = null;

	public MemoryStatus() {
		setPreferredSize(new Dimension(75, 18));
		setLayout(new GridLayout(1, 1, 0, 0));
		add(getMemoryBar());
	}

	/**
	 * Built once; this first call also starts the repeating one-second Swing timer, so the timer
	 * runs only after the bar has been created, which the constructor does.
	 */
	protected JProgressBar getMemoryBar() {
		if (memoryBar == null) {
			memoryBar = new JProgressBar();
			memoryBar.setStringPainted(true);
			memoryBar.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					Runtime.getRuntime().gc();
				}
			});
			msg = ComponentResources.getString("message.memory.tooltip");

			//Create a timer.
	        ActionListener taskPerformer = new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                long total = Runtime.getRuntime().totalMemory()/1024/1024;
	                long free = Runtime.getRuntime().freeMemory()/1024/1024;
	                long max = Runtime.getRuntime().maxMemory()/1024/1024;
	                // Used heap over maximum heap in whole megabytes: total 512, free 128 and max
	                // 1024 give 100 * 384 / 1024 = 37.5, shown as bar value 37 and string 38%.
	                float memory = 100f * (total - free) / max;
	                getMemoryBar().setValue(Float.valueOf(memory).intValue());
	                getMemoryBar().setToolTipText(MessageFormat.format(msg,(total-free),total,max));
	                getMemoryBar().setString(formatter.format(memory/100.0));
	            }
	       };
	       timer = new javax.swing.Timer(1000, taskPerformer);
	       timer.setRepeats(true);
	       timer.start();
		}
		return memoryBar;
	}
}
