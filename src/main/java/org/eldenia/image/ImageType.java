package org.eldenia.image;

import java.io.File;

/**
 * 
 * Currently supported image types for reading and writing.
 *
 */
public enum ImageType {
	PNG,
	JPEG;

	/**
	 * Returns a format name with no dot, unlike getExtension.
	 */
	public String getFormat (){
		switch (this) {
		case PNG:
			return "png";
		case JPEG:
			return "jpg";
		default:
			return null;
		}
	}
	
	public String getExtension () {
		switch (this) {
		case PNG:
			return ".png";
		case JPEG:
			return ".jpg";
		default:
			return null;
		}
	}
	
	public String[] getValidExtensions() {
		// Starts empty so callers can always iterate, even for a type with no case.
		String[] extensions = new String[0];
		switch (this) {
		case PNG:
			extensions = new String[] {".png"};
			break;
		case JPEG:
			extensions = new String[] {".jpg", ".jpeg"};
			break;
		default:
			break;
		}
		
		return extensions;
	}
	
	/**
	 * Get the corresponding image type from the file.
	 * @param file
	 * @return the matching image type, or null if none matches
	 */
	public static ImageType getImageType (File file) {
		ImageType type = null;
		
		String lowerName = file.getName().toLowerCase();

		// Look through each possible, check each corresponding valid extensions
		for (ImageType t : ImageType.values()) {
			// The break leaves only the inner loop, so a later type would win if extensions
			// overlapped. Returns null when nothing matches, and the file must not be null.
			for (String ext : t.getValidExtensions()) {
				if (lowerName.endsWith(ext)) {
					type = t;
					break;
				}
			}
		}
		
		return type;
	}
}
