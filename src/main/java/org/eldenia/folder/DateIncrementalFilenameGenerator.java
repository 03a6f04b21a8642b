package org.eldenia.folder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.eldenia.util.DateHelper;

/*
Requirement: Provide a sequential number suffix to a date, but only that day.
The following algorithm uses persistent storage to store (and retrieve) information about the last generated filename
from which it can compute the next possible name.

  Values stored:
   start of the day (midnight) of the last generated filename
   next filename counter
 */
public class DateIncrementalFilenameGenerator implements IFilenameGenerator {

    /**
     * Preference keys under the user node for this package; both are read and written on every
     * generate.
     */
    public static final String GENERATED_DATE = "generated-date";
    public static final String GENERATED_NUMBER = "generated-number";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String NUMBER_FORMAT = "0000";
    private static final int STARTING_NUMBER = 1;

    /**
     * Rollback point shared by all instances: -1 means nothing captured yet, so reset leaves the
     * stored values alone.
     */
    private static int lastCommitted = -1;
    private static long lastDate = -1;

    private static final Logger logger = Logger.getLogger(DateIncrementalFilenameGenerator.class.getName());


    /**
     * Retrieve the date of the last file which was generated.
     * @return the last generated date
     */
    protected long getPreviousGeneratedDate() {
        // With nothing stored, the current time is used, not midnight. The first value read in
        // this process becomes the rollback date.
        Preferences prefs = Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class);
        long t =  prefs.getLong(GENERATED_DATE, new Date().getTime());
        if (lastDate == -1) {
            lastDate = t;
        }
        return t;
    }

    /**
     * Retrieve the count of the last file generated.
     * @return the last generated number
     */
    protected int getPreviousGeneratedNumber() {
        Preferences prefs = Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class);
        // With nothing stored, counting starts at 1. The first value read in this process becomes
        // the rollback number.
        int number = prefs.getInt(GENERATED_NUMBER, STARTING_NUMBER);
        if (lastCommitted == -1) {
            lastCommitted = number;
        }
        return number;
    }


    /**
     * Constructed by piecing together the following values separated by a single hyphen (-):
     * <li>year 4 digits
     * <li>month 2 digits, padded with zeros
     * <li>day 2 digits, padded with zeros </li>
     * <li>increment 4 digits</li>
     * @return a generated filename
     */
    public String generate() {

        Date d = new Date();
        // Both reads come before the writes below, so on the first call the rollback point holds
        // the values from before anything was generated.
        int number = getPreviousGeneratedNumber();
        long prevDate = getPreviousGeneratedDate();
        long diff = DateHelper.getTimeSinceMidnight(d);
        // Compares today's midnight with the stored date; on a new day the counter goes back to 1.
        if (DateHelper.differentDays(d.getTime() - diff, prevDate)) {
            number = STARTING_NUMBER; // reset
            prevDate = d.getTime() - diff;

        }
        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        DecimalFormat nf = new DecimalFormat(NUMBER_FORMAT);

        // The stored number is used, then incremented and saved. With 7 stored on the same day,
        // the name ends "-0007" and 8 is saved. "0000" pads but never cuts, so 12345 gives
        // "12345".
        String text = df.format(d) + "-" + nf.format(number++);


        Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class).putInt(GENERATED_NUMBER, number);
        // also need to store the date
        Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class).putLong(GENERATED_DATE, d.getTime() - diff);
        return text;
    }

    public String getFormat() {
        return DATE_FORMAT + "-" + NUMBER_FORMAT;
    }

    /**
     * The log shows the old rollback point; the currently stored values then become the new one.
     */
    public void commit() {
        if (logger.isLoggable(Level.FINE))
            logger.fine("Committing filename generator values to " + lastCommitted + " on " + lastDate);
        lastDate = getPreviousGeneratedDate();
        lastCommitted = getPreviousGeneratedNumber();
    }

    /**
     * Restores the stored number and date to the last rollback point, if one was captured.
     */
    public void reset() {
        if (logger.isLoggable(Level.FINE))
            logger.fine("Rolling back filename generator values only if previously committed: " + lastCommitted + " on " + lastDate);

        if (lastCommitted > -1) Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class).putInt(GENERATED_NUMBER, lastCommitted);
        if (lastDate > -1) Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class).putLong(GENERATED_DATE, lastDate);

    }
}
