/*
 * Lets the user choose a writable root directory and lists its immediate subdirectories as
 * relative names on a background SwingWorker. On Windows or Linux the task first runs a system
 * listing command and normalises each output line by stripping the root, the separators and
 * surrounding whitespace. It falls back to File.listFiles when no command applies or the command
 * fails. Then done publishes a finished status and an application event carrying the names, typed
 * by the preview flag.
 */
package org.eldenia.folder;

import com.devdaily.system.SystemCommandExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.ValidationEvent;
import org.jdesktop.swingx.util.OS;

public class RootFolderProcessor implements IFileProcessor {

    private JFileChooser fileChooser = null;
    private static final Logger logger = Logger.getLogger(RootFolderProcessor.class.getName());


    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new DirectoryFilter());
            // Only directories can be chosen, since the task lists the chosen folder's children.
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setName(getPrefix() + "-filechooser");
        }
        return fileChooser;
    }

    public void processFile(File file, boolean preview) {
        RootFolderTask task = new RootFolderTask(file, preview);
        task.execute();
    }

    public ValidationEvent.ValidationStatus isValid(File file) {
        // Valid requires the path to exist and be writable; existing alone is not enough.
        return (file.exists() && file.canWrite()) ? ValidationEvent.ValidationStatus.Valid : ValidationEvent.ValidationStatus.Invalid;
    }


    public String getLabel() {
        return Resources.getString("RootFolderProcessor.label");
    }

    public String getPrefix() {
        return "rootFolder";
    }

    /**
     * Suggests the user's home directory, or null when the property is unset or the directory is
     * not writable.
     */
    public String getDefault() {
        // get Java's user.home system property - if writable, use
        String homeDir = System.getProperty("user.home");
        if (homeDir != null) {
            File home = new File(homeDir);
            if (home.canWrite()) {
                return homeDir;
            }
        }
        return null;
    }



    public class RootFolderTask extends SwingWorker<Void, List<String>> {

        private File rootFolder;
        private List<String> validFolders = new ArrayList<>();
        private boolean preview = false;

        public RootFolderTask(File file, boolean preview) {
            this.rootFolder = file;
            this.preview = preview;
        }

        protected Void doInBackground() throws Exception {
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.ShowBusy, Resources.getString("RootFolderTask.loading")));

            // track the time to perform operation
            long t = System.currentTimeMillis();

            // Stays null on any other operating system, which sends the task straight to the
            // listFiles fallback.
            String[] command = null;
            // generate the command to get the list of directories
            if (OS.isWindows()) {
                command = getDirectoryListing_WinOS(rootFolder.getAbsolutePath());
            } else if (OS.isLinux()) {
                command = getDirectoryListing_Unix(rootFolder.getAbsolutePath());
            }


            boolean processed = false;
            if (command != null) {
                try {
                    // execute the thread to run the command
                    SystemCommandExecutor p = new SystemCommandExecutor(command);
                    int result = p.executeCommand();
                    // Only exit status 0 counts; any other status leaves processed false, so the
                    // fallback runs.
                    if (result == 0) {
                        StringBuilder folders = p.getStandardOutputFromCommand();
                        // tokenise the list
                        String f = folders.toString();
                        // Example: with root /data and an output line /data/a/, cutting the root
                        // leaves /a/, dropping the leading separator leaves a/, and dropping the
                        // trailing one leaves a.
                        for (String file : f.split("\n")) {
                            // remove root if included
                            if (file.startsWith(rootFolder.getAbsolutePath())) {
                                file = file.substring(rootFolder.getAbsolutePath().length());
                            }
                            // remove leading /
                            if (file.startsWith(File.separator)) {
                                file = file.substring(1);
                            }
                            // remove trailing /
                            if (file.endsWith(File.separator)) {
                                file = file.substring(0, file.length() - 1);
                            }
                            // Trim runs after the separator checks, removing the carriage return
                            // that remains when Windows output is split on newline alone.
                            validFolders.add(file.trim());
                        }
                        if (logger.isLoggable(Level.FINE))
                            logger.fine("Total number of folders added: " + validFolders.size());
                        processed = true;
                    }
                } catch (Throwable ex) {
                    // Any failure, Errors included, is logged, and processed stays false, so the
                    // listFiles fallback is used instead.
                    logger.log(Level.SEVERE, "Issue with command to read folders.", ex);

                    // ignore error and continue
                }
            }

            // use inbuilt command to process
            if (!processed)
                for (File f : rootFolder.listFiles()) {
                    // The fallback keeps only directories, by bare name, in the same relative form
                    // as the normalised command output.
                    if (f.isDirectory()) {
                        validFolders.add(f.getName());
                    }
                }

            // Logged at INFO on every run, with the elapsed milliseconds across whichever listing
            // path ran.
            logger.info("total time to parse folders: " + (System.currentTimeMillis() - t) + "ms");
            return null;
        }

        private String[] getDirectoryListing_Unix(String absolutePath) {
            // on UNIX / Linux: ls -dx1 /path/number/*/
            // please note that the dirlist only returns stuff with a trailing slash (e.g. /)
            // the path is single-quoted so the shell treats it literally; the glob stays outside the quotes
            String quotedPath = "'" + absolutePath.replace("'", "'\\''") + "'";
            return new String[]{"/bin/sh", "-c", "ls -dx1 " + quotedPath + File.separatorChar + "*/"};
        }

        private String[] getDirectoryListing_WinOS(String absolutePath) {
            // /B - bare listing
            // /AD - display only directories (some dirs also hidden status)
            // /ON - sort alphabetically
            return new String[]{"cmd.exe", "/C", "dir /B/AD/ON \"" + absolutePath + "\""};
        }


        @Override
        protected void done() {
            ApplicationEvent.EventType type = preview  ? ApplicationEvent.EventType.PREVIEW_PROCESSED : ApplicationEvent.EventType.FOLDER_TARGETS_PROCESSED;
            ApplicationEvent event = new ApplicationEvent(type, validFolders);
            // The source is the class object, so listeners can tell this result from the file
            // loader's.
            event.setSource(RootFolderProcessor.class);
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.Finished, Resources.getString("RootFolderTask.finished")));
            EventBus.publish(event);
        }
    }

}
