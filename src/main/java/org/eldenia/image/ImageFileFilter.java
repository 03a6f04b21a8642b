package org.eldenia.image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.eldenia.Resources;

/**
 * Matches files by extension. Directories always pass so the chooser can move through folders.
 */
public class ImageFileFilter extends FileFilter {

	// Which filter to apply.
	private FilterMode mode = FilterMode.ALL_SUPPORTED_FILTER;
	
	// The list of extensions to match for corresponding to the file format.
	private List<String> extensions = new ArrayList<String>();
	
	public ImageFileFilter () {
		this(FilterMode.ALL_SUPPORTED_FILTER);
	}
	
	public ImageFileFilter (FilterMode mode) {
		// Set the mode.
		this.mode = mode;
		
		// Save the possible extensions for the menu item
		if (mode == FilterMode.PNG_FILTER ||
			mode == FilterMode.ALL_SUPPORTED_FILTER) {
			// ALL_SUPPORTED_FILTER collects both the PNG and the JPEG extensions.
			extensions.addAll(Arrays.asList(ImageType.PNG.getValidExtensions()));
		}

		if (mode == FilterMode.JPEG_FILTER ||
			mode == FilterMode.ALL_SUPPORTED_FILTER) {
			extensions.addAll(Arrays.asList(ImageType.JPEG.getValidExtensions()));
		}
	}
	
	@Override
	public boolean accept(File file) {
		if(file.isDirectory()) {
			return true;
		} 

		// Get the lower case name.
		String lowerName = file.getName ().toLowerCase();
		
		// Check against each possible extension.
		for (String ext : extensions) {
			// The name is lowercased first, so "PHOTO.JPEG" matches ".jpeg".
			if (lowerName.endsWith(ext)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Return a file chooser that uses the proper file filter.
	 */
	public static JFileChooser getFileChooser () {
		JFileChooser chooser = new JFileChooser();
		
		// Do not display the "All Files (*.*)" filter.
		chooser.setAcceptAllFileFilterUsed(false);

		// Add each filter mode:
		FilterMode[] modes = FilterMode.values();
		
		// Work in the reverse order so that the set of all supported extensions is set last.
		for (int i = modes.length - 1; i >= 0; i--) {
			// Relies on ALL_SUPPORTED_FILTER being the first enum constant. Reordering FilterMode
			// changes which filter is selected by default.
			if (i == 0) {
				// Set to default the set of all supported extensions.
				chooser.setFileFilter(new ImageFileFilter(modes[i]));
			} else {
				chooser.addChoosableFileFilter(new ImageFileFilter(modes[i]));
			}
		}

		return chooser;
	}
	
	//The description of this filter.
	@Override
	public String getDescription() {
		String msg = null;	
		switch (mode) {
		case JPEG_FILTER:
			msg = Resources.getString("filter.jpg");
			break;
		case PNG_FILTER:
			msg = Resources.getString("filter.png");
			break;
		case ALL_SUPPORTED_FILTER:
		// Any other mode falls back to the general image description.
		default:
			msg = Resources.getString("filter.images");
			break;
		}
		
		return msg;
	}
	
	// Possible filter modes.
	public enum FilterMode {
		ALL_SUPPORTED_FILTER,
		JPEG_FILTER,
		PNG_FILTER
	}
}
