package org.eldenia.folder;

/**
 * Generates a filename on request. It is expected that any internal state (after construction) managed
 * by the implementation should only be changed when asked. In addition, two successive calls should be
 * able to produce unique values
 *
 */
public interface IFilenameGenerator {


    /**
     * Generate a new and unique filename
     * @return the next filename in the sequence
     */
    public String generate();


    /**
     * Provides a formal specification for the filename, which can be consumed programmatically.
     * A Simple Date Format specification can be used in most circumstances.
     * Example: yyyy-MM-dd-####  (where # is a zero padded number).
     *
     * @return the filename format specification
     */
    public String getFormat();


    /**
     * Confirm (commit) that the value generated is persistent and should be used again.
     */
    public void commit();


    /**
     * Reverse the changes.
     */
    public void reset();

}
