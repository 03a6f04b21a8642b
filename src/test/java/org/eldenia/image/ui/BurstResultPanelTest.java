/*
 * Tests BurstResultPanel against its BurstResult. Clicking the panel's buttons turns the row's
 * image a quarter clockwise and publishes IMAGE_ROTATED carrying the new image. Setting the
 * extension on the bean after the panel exists moves the panel's combo box. Both panels are built
 * on the event dispatch thread.
 */
package org.eldenia.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;

import org.eldenia.EventRecorder;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.image.ImageHelper;
import org.eldenia.image.ImageType;
import org.eldenia.image.model.BurstResult;
import org.junit.Test;

public class BurstResultPanelTest {

	@Test
	public void rotateTurnsTheRowImageAQuarterClockwise() throws Exception {
		// a cut of a grey page, so the rotated buffer takes the cut's RGB type
		BufferedImage page = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY);
		final BurstResult result = new BurstResult();
		result.setImageExtension(ImageType.JPEG);
		// A 4x2 cut of the page; the red pixel at 3,0 marks its top right corner.
		result.setImage(ImageHelper.createSubImages(page, Arrays.asList(new Rectangle(0, 0, 4, 2))).keySet().iterator().next());
		result.getImage().setRGB(3, 0, 0xFFFF0000);
		EventRecorder recorder = new EventRecorder();
		try {
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					BurstResultPanel panel = new BurstResultPanel(result);
					// Each JButton in the inner panel is clicked, and the checks below expect a
					// single quarter turn overall.
					for (Component c : panel.getPanel().getComponents()) {
						if (c instanceof JButton) {
							((JButton) c).doClick();
						}
					}
				}
			});
			BufferedImage rotated = result.getImage();
			// A quarter turn swaps 4x2 to 2x4, so the red pixel at 3,0 ends up at 1,3.
			assertEquals(2, rotated.getWidth());
			assertEquals(4, rotated.getHeight());
			// the top right corner goes to the bottom right
			assertEquals(0xFFFF0000, rotated.getRGB(1, 3));
			// The event carries the same image object that is now on the bean.
			assertSame(rotated, recorder.await(EventType.IMAGE_ROTATED, 5000).getData());
		} finally {
			recorder.close();
		}
	}

	@Test
	public void comboFollowsAnExtensionSetOnTheBean() throws Exception {
		final BurstResult result = new BurstResult();
		result.setImageExtension(ImageType.JPEG);
		final BurstResultPanel[] panel = new BurstResultPanel[1];
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				panel[0] = new BurstResultPanel(result);
				// The extension changes after the panel is built, so the combo must follow changes
				// on the bean rather than read it once.
				result.setImageExtension(ImageType.PNG);
			}
		});
		// The combo shows the extension with its leading dot.
		assertEquals(".png", panel[0].getFileExtSelector().getSelectedItem());
	}
}
