/*
 * Holds the selected folder names; setFolderNames keeps the caller's list itself, so later adds go
 * into that list.
 */
package org.eldenia.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Config object to hold selected folder targets
 * 
 */
public class FolderTargets {
	private List<String> names = new ArrayList<String>();
	
	public void addFolderName(String name) {
		names.add(name);
	}
	
	public void setFolderNames(List<String> names) {
		this.names = names;
	}
	
	public List<String> getFolderNames() {
		return names;
	}
}
