/*
 * Contract a tab's panel meets so the dialog can validate and build targets.
 */
package org.eldenia.config;

public interface FolderTargetsBuilder {
	public void validateComponent();
	public void buildFolderTargets();
}
