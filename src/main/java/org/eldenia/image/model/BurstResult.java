package org.eldenia.image.model;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import org.eldenia.image.ImageType;

import com.jgoodies.binding.beans.Model;

/**
 * One row of the burst table: an image cut out of the page, the bounds it was cut from, and the
 * folder, name and type it is written under. Two results are equal when their image bounds are
 * equal, so a result keeps its typed name and folder when the page is cut again.
 */
public class BurstResult extends Model {
	private String filename;
	private String directory;
	private ImageType imageExtension;
	private BufferedImage image;
	private Rectangle imageBounds;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		String old = this.filename;
		this.filename = filename;
		firePropertyChange("filename", old, filename);
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		String old = this.directory;
		this.directory = directory;
		firePropertyChange("directory", old, directory);
	}

	public ImageType getImageExtension() {
		return imageExtension;
	}

	public void setImageExtension(ImageType imageExtension) {
		ImageType old = this.imageExtension;
		this.imageExtension = imageExtension;
		firePropertyChange("imageExtension", old, imageExtension);
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		BufferedImage old = this.image;
		this.image = image;
		firePropertyChange("image", old, image);
	}

	public Rectangle getImageBounds() {
		return imageBounds;
	}

	public void setImageBounds(Rectangle imageBounds) {
		Rectangle old = this.imageBounds;
		this.imageBounds = imageBounds;
		firePropertyChange("imageBounds", old, imageBounds);
	}

	/**
	 * A result can be written once it has both a folder and a name.
	 */
	public boolean isValid() {
		return directory != null && !directory.isEmpty() && filename != null && !filename.isEmpty();
	}

	/**
	 * The path under the target folder that the image is written to, for example
	 * "Canada/a_2026-12-17-0001_b.jpg" for the prefix "a_" and the suffix "_b".
	 */
	public String getRelativeFilename(String prefix, String suffix) {
		return directory + File.separator + prefix + filename + suffix + imageExtension.getExtension();
	}

	/**
	 * Releases the image.
	 */
	public void clear() {
		if (image != null) {
			image.flush();
		}
		setImage(null);
	}

	@Override
	public int hashCode() {
		return (imageBounds == null) ? 0 : imageBounds.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BurstResult)) {
			return false;
		}
		BurstResult other = (BurstResult) obj;
		return (imageBounds == null) ? other.imageBounds == null : imageBounds.equals(other.imageBounds);
	}
}
