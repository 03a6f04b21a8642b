package org.eldenia.components;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class ImageThumbnail extends JLabel {
	/**
	 * The width and height of the thumbnail preview image.
	 */
	public final static int PREVIEW_SIZE = 80;

	/**
	 * The number of pixels around the image to prevent it
	 * from being next to the border or the text.
	 */
	public final static int IMAGE_PADDING = 4;

	/**
	 * The image that is stored by the thumbnail.
	 */
	private BufferedImage image;

	/**
	 * Per-instance edge length, defaulting to PREVIEW_SIZE. It is read only when setImage scales
	 * an image.
	 */
	private int preview_size = PREVIEW_SIZE;

	public ImageThumbnail() {

	}

	/**
	 * The constructor of the component.
	 * @param image
	 */
	public ImageThumbnail(Image image) {
		this(image,PREVIEW_SIZE);
	}

	public BufferedImage getImage() {
		return image;
	}

	public ImageThumbnail(Image image,int size) {
		this();
		// The size must be set before the image, because scaling reads preview_size.
		setSize(size);
		setImage(image);
	}

	/**
	 * Overloads Component.setSize with a single edge length. It does not rescale the icon already
	 * shown.
	 */
	public void setSize(int size) {
		preview_size = size;
	}

	/**
	 * Sets the image shown by the thumbnail and repaints it.
	 * @param value
	 */
	public void setImage(Image value) {
		// Only a BufferedImage is kept and scaled. Null or any other Image type clears both the
		// stored image and the icon.
		if (value instanceof BufferedImage) {
			image = (BufferedImage)value;
			setIcon(UIHelper.getScaledIcon(image,preview_size,IMAGE_PADDING));
		}
		else {
			image = null;
			setIcon(null);
		}
		repaint();
	}
}
