/*
 * Rotates the log once a month has passed since the date in the current file's name. The check
 * works like the daily one, but the date is moved forward by a month.
 */
package com.elrorio.inet.mft.audit.logging.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class MonthlyRotationStrategy extends AbstractRotationStrategy {

    public MonthlyRotationStrategy(String directory) {
        super(directory);
    }

    public boolean shouldChangeFile(File file) {
        try {
            Calendar date = GregorianCalendar.getInstance();
            date.setTime(new SimpleDateFormat(FILE_NAME_PATTERN).parse(file.getName()));
            // The month is counted from the day in the name, not from the first of the month, so a
            // file created on day D is replaced after day D of the next month.
            date.add(Calendar.MONTH, 1);
            return GregorianCalendar.getInstance().after(date);
        } catch (Exception ignore) {
            // Names that do not parse as dates never trigger rotation.
            return false;
        }
    }

}
