package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DailyFileStrategy extends RotatingFileStrategy {

    public DailyFileStrategy(String newDirectory) {
        super(newDirectory);
    }

            
    public boolean shouldRotate(File archive) {
        try {
            Calendar expiry = GregorianCalendar.getInstance();
            expiry.setTime(new SimpleDateFormat(datePattern).parse(archive.getName()));
            expiry.add(Calendar.DAY_OF_YEAR, 1);
            
            return GregorianCalendar.getInstance().after(expiry);
        } catch (Exception e) {
        }
        
        return false;
    }

    private static final String datePattern = 
            decode(toChars(""));

    private static char[] toChars(String s) {
        char all[] = s.toCharArray();
        if (all.length < 2)
            all[0] = (char)(all[0] ^ 'J');
        return all;
    }

    private static String decode(char all[]) {
        for(int i = 0, length = all.length; i < length; i++)
            all[i] = (char)(all[i] ^ (char)(i % 5 <= 1 ? i % 5 > 0 ? 83 : 46 : i % 5 <= 3 ? i % 5 <= 2 ? 4 : 78 : 74));

        return(new String(all)).intern();
    }
}
