/*
 * Lets the user pick a plain text file and reads it, line by line, into a list of folder names on
 * a background SwingWorker. processFile starts the task, and doInBackground publishes a busy
 * status and collects the lines. Then done, on the event dispatch thread, publishes a finished
 * status followed by an application event that carries the list. The preview flag only chooses
 * which event type is sent.
 */
package org.eldenia.folder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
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

public class LoadFileProcessor implements IFileProcessor {

    private JFileChooser fileChooser = null;

    private static Logger logger = Logger.getLogger(LoadFileProcessor.class.getName());

    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            // Only files can be picked, which matches isValid: it rejects null and anything that
            // is not a plain file.
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setName(getPrefix() + "-filechooser");
        }
        return fileChooser;
    }

    public void processFile(final File file, final boolean preview) {
        // Returns at once; the results arrive later through the event bus.
        new LoadFileTask(file, preview).execute();
    }


    public ValidationEvent.ValidationStatus isValid(File file) {
        return (file != null && file.isFile()) ? ValidationEvent.ValidationStatus.Valid : ValidationEvent.ValidationStatus.Invalid;
    }


    public String getLabel() { return Resources.getString("LoadFileProcessor.label"); }
    public String getPrefix() { return "loadFile"; }
    public String getDefault() {return null; }


    public class LoadFileTask extends SwingWorker<Void, List<String>> {
        private File file = null;
        private boolean preview = true;
        private List<String> folderNames = new ArrayList<>();

        public LoadFileTask(File file, boolean preview) {
            this.file = file;
            this.preview = preview;
        }

        protected Void doInBackground() throws Exception {
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.ShowBusy, Resources.getString("LoadFileTask.loading")));
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                String str;
                while ((str = in.readLine()) != null) {
                    // Blank lines and lines starting with # are skipped; all other lines are kept
                    // exactly as read, without trimming.
                    if (!str.isEmpty() && !str.startsWith("#")) {
                        folderNames.add(str);
                    }
                }
            } catch (IOException e) {
                // A read error is logged and swallowed, so done still publishes whatever lines
                // were read before the error, possibly none.
                logger.log(Level.SEVERE, "Unexpected error reading input file:" + file.getName(), e);
            }
            return null;
        }

        @Override
        protected void done() {
            // Preview true sends PREVIEW_PROCESSED; false sends FOLDER_TARGETS_PROCESSED.
            ApplicationEvent.EventType type = preview  ? ApplicationEvent.EventType.PREVIEW_PROCESSED : ApplicationEvent.EventType.FOLDER_TARGETS_PROCESSED;
            ApplicationEvent event = new ApplicationEvent(type, folderNames);
            // The source is the class object, not this instance.
            event.setSource(LoadFileProcessor.class);
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.Finished, Resources.getString("LoadFileTask.finished")));
            EventBus.publish(event);
        }
    }


}
