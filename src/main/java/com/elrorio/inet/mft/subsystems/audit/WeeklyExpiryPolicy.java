package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class WeeklyExpiryPolicy extends DatedAuditLogFile {

    private static final String datePattern;
    
    static {
        char[] enc = toXorChars("");
        datePattern = xorDecode(enc);
    }



    public WeeklyExpiryPolicy(String logDirectory) {
        super(logDirectory);
    }


    /**
     * Returns true if more than one week has passed since the date in the
     * name of the specified archive file.
     *
     * @param archiveFile Archive log file.
     * @return True if archive file is more than one week old.
     */
    public boolean isExpired(File archiveFile) {
        boolean result = false;
        try {
            Calendar logDate = GregorianCalendar.getInstance();
            logDate.setTime(new SimpleDateFormat(datePattern).parse(archiveFile.getName()));
            logDate.add(Calendar.WEEK_OF_YEAR, 1);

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
			chars[0] = (char)(chars[0] ^ 5);
		}
		return chars;
    }
    
    private static String xorDecode(char[] chars) {
		for (int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			int rand;	
			switch (i %5) {
				case 0: rand = '\u0003'; break;
				case 1: rand = '\"'; break;
				case 2: rand = 'r'; break;
				case 3: rand = 'o'; break;
				default: rand = '\u0005'; break;
			}
			chars[i] = (char)(c ^ rand);
		}
		return new String(chars).intern();
    }
}
