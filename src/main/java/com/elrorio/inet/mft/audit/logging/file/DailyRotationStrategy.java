/*
 * Rotates the log once a day has passed since the date in the current file's name.
 * shouldChangeFile parses that date back from the name and compares it with the current time.
 */
package com.elrorio.inet.mft.audit.logging.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DailyRotationStrategy extends AbstractRotationStrategy {

    public DailyRotationStrategy(String directory) {
        super(directory);
    }

    public boolean shouldChangeFile(File file) {
        try {
            Calendar date = GregorianCalendar.getInstance();
            // DateFormat.parse reads only the leading date, so the trailing ".log" is ignored.
            date.setTime(new SimpleDateFormat(FILE_NAME_PATTERN).parse(file.getName()));
            // The name holds midnight of day D, so the file is replaced once the clock passes
            // midnight that starts D+1.
            date.add(Calendar.DAY_OF_YEAR, 1);
            return GregorianCalendar.getInstance().after(date);
        } catch (Exception e) {
            // Names that do not start with a date, such as files moved aside by FileLogService,
            // never trigger rotation.
            return false;
        }
    }

}
