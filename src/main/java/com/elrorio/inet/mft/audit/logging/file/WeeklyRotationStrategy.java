/*
 * Decides when a log file should be replaced, using a one-week period counted from the date at the
 * start of the file's name.
 */
package com.elrorio.inet.mft.audit.logging.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class WeeklyRotationStrategy extends AbstractRotationStrategy
{
    public WeeklyRotationStrategy(String directory) {
        super(directory);
    }

    public boolean shouldChangeFile(File file)
    {
        try
        {
            Calendar cal;

            cal = GregorianCalendar.getInstance();
            // parse reads a yyyy-MM-dd date from the start of the name and ignores what follows;
            // names that do not parse land in the catch, so such files are never changed.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(file.getName()));
            cal.add(Calendar.WEEK_OF_YEAR, 1);

            // True once the current time is strictly later than the parsed date plus one week.
            return GregorianCalendar.getInstance().after(cal);
        }
        catch(Exception e)
        {
            return false;
        }
    }
}
