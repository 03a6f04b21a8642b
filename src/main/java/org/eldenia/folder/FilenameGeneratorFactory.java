/*
 * Lazily creates one date-incremental filename generator on the first call and returns that same
 * instance on every later call.
 */
package org.eldenia.folder;

public class FilenameGeneratorFactory {

    private static IFilenameGenerator generator = null;


    public static IFilenameGenerator getFilenameGenerator() {
        if (generator == null) {
            generator = new DateIncrementalFilenameGenerator();
        }
        return generator;
    }


}
