package org.eldenia.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Static helpers for scaling a page, cutting it into sub images and joining sub images again.
 * Cut and joined images are TYPE_INT_RGB, whatever the type of the page they came from, so they
 * can always be written as JPEG and rotated into a buffer of the same type.
 */
public class ImageHelper {

	private ImageHelper() {
	}

	/**
	 * A new image ratio times the size of the given one. For example, 400x300 at 0.5 gives 200x150.
	 * The copy keeps an alpha channel only when the image has one.
	 */
	public static BufferedImage getScaledInstance(BufferedImage image, float ratio) {
		int width = Math.max(1, Math.round(image.getWidth() * ratio));
		int height = Math.max(1, Math.round(image.getHeight() * ratio));
		BufferedImage scaled = new BufferedImage(width, height,
				image.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(image, 0, 0, width, height, null);
		graphics.dispose();
		return scaled;
	}

	/**
	 * One copy per rectangle of the part of the image under it, in the list's order. A rectangle
	 * reaching past the edge is cut at the edge; one lying wholly outside the image is left out.
	 */
	public static Map<BufferedImage, Rectangle> createSubImages(BufferedImage image, List<Rectangle> rectangles) {
		Map<BufferedImage, Rectangle> subImages = new LinkedHashMap<BufferedImage, Rectangle>();
		Rectangle imageBounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		for (Rectangle rect : rectangles) {
			Rectangle clip = rect.intersection(imageBounds);
			if (clip.isEmpty()) {
				continue;
			}
			BufferedImage subImage = new BufferedImage(clip.width, clip.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = subImage.createGraphics();
			graphics.drawImage(image.getSubimage(clip.x, clip.y, clip.width, clip.height), 0, 0, null);
			graphics.dispose();
			subImages.put(subImage, rect);
		}
		return subImages;
	}

	/**
	 * One image spanning the union of the rectangles on a white ground, with each sub image drawn
	 * at its rectangle's offset from the union's top left corner. A sub image cut at the page's
	 * left or top edge starts at that edge, so it is placed there rather than at its rectangle.
	 */
	public static BufferedImage createCombinedImage(Map<BufferedImage, Rectangle> subImages) {
		Map<BufferedImage, Rectangle> placed = new LinkedHashMap<BufferedImage, Rectangle>();
		Rectangle union = null;
		for (Entry<BufferedImage, Rectangle> entry : subImages.entrySet()) {
			Rectangle rect = new Rectangle(Math.max(0, entry.getValue().x), Math.max(0, entry.getValue().y),
					entry.getKey().getWidth(), entry.getKey().getHeight());
			placed.put(entry.getKey(), rect);
			union = (union == null) ? new Rectangle(rect) : union.union(rect);
		}
		if (union == null) {
			return null;
		}
		BufferedImage combined = new BufferedImage(union.width, union.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = combined.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, union.width, union.height);
		for (Entry<BufferedImage, Rectangle> entry : placed.entrySet()) {
			graphics.drawImage(entry.getKey(), entry.getValue().x - union.x, entry.getValue().y - union.y, null);
		}
		graphics.dispose();
		return combined;
	}
}
