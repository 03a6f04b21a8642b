package pub.domain;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Stand-in for the outside GradientPanel component, which no package registry serves: a JPanel
 * that paints a gradient from its foreground colour to its background colour.
 */
public class GradientPanel extends JPanel {
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	private int direction = HORIZONTAL;

	/**
	 * 1 paints from top to bottom, 0 from left to right.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		int endX = direction == VERTICAL ? 0 : getWidth();
		int endY = direction == VERTICAL ? getHeight() : 0;
		g2.setPaint(new GradientPaint(0, 0, getForeground(), endX, endY, getBackground()));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
