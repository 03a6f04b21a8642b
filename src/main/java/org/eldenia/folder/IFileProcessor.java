package org.eldenia.folder;

import java.io.File;

import javax.swing.JFileChooser;

import org.eldenia.events.ValidationEvent;

public interface IFileProcessor {


    /**
     * Returns a well defined FileChooser to be used by the File Processor.
     * @return the file chooser
     */
    public JFileChooser getFileChooser();


    /**
     * LoadFileProcessor and RootFolderProcessor return at once and publish PREVIEW_PROCESSED when
     * preview is true, otherwise FOLDER_TARGETS_PROCESSED, with a List of folder names.
     */
    public void processFile(File file, boolean preview);

    public ValidationEvent.ValidationStatus isValid(File file);


    /**
     * Returns a well defined label which can be used to uniquely identify the file processor task
     * @return description of file processor
     */
    public String getLabel();


    /**
     * Returns a well defined prefix which can be used to uniquely identify the file processor task for component-name
     * @return prefix name for the processor
     */
    public String getPrefix();


    /**
     * May return null; callers must handle a missing default.
     */
    public String getDefault();
}
