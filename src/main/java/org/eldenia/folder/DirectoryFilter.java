/*
 * Lets a file chooser list folders only, accepting an entry just when it is a directory, and names
 * the filter from the shared bundle.
 */
package org.eldenia.folder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.eldenia.Resources;

/**
 * File chooser filter that shows directories only.
 */
public class DirectoryFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory();
	}

	@Override
	public String getDescription() {
		return Resources.getString("filter.folder");
	}
}
