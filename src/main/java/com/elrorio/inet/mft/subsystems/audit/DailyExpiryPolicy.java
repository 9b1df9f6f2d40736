package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Expiry policy under which a log file expires one day after the date
 * parsed from its name.
 */
public final class DailyExpiryPolicy extends DatedAuditLogFile {

    //
    // Hard-coded date pattern
    //
    private static final String datePattern;
    
    static {
        char[] enc = toXorChars("");
        datePattern = xorDecode(enc);
    }


    /**
     * Constructor.
     *
     * @param logDirectory Directory where audit logs will be stored.
     */
    public DailyExpiryPolicy(String logDirectory) {
        super(logDirectory);
    }

    /**
     * Returns true if more than one day has passed since the date in the
     * name of the specified log file.
     *
     * @param logFile Archived log file.
     * @return True if archived log file is more than one day old.
     */
    public boolean isExpired(File logFile) {
        boolean result = false;
        try {
            Calendar logDate = GregorianCalendar.getInstance();
            logDate.setTime(new SimpleDateFormat(datePattern).parse(logFile.getName()));
            logDate.add(Calendar.DAY_OF_YEAR, 1);

            Calendar today = GregorianCalendar.getInstance();
            result = today.after(logDate);
        } catch (Exception e) {
            // just return false, no action necessary
        }
        return result;
    }
    
    private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0xb);
		}
		return chars;
    }
    
    private static String xorDecode(char[] chars) {
		for (int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			int rand;	
			switch (i %5) {
				case 0: rand = 'U'; break;
				case 1: rand = 'e'; break;
				case 2: rand = 'R'; break;
				case 3: rand = '/'; break;
				default: rand = '\u000B'; break;
			}
			chars[i] = (char)(c ^ rand);
		}
		return new String(chars).intern();
    }
    
}
