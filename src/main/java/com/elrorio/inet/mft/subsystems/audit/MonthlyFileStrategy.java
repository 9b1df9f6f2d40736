package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class MonthlyFileStrategy extends RotatingFileStrategy {

    public MonthlyFileStrategy(String newDirectory) {
        super(newDirectory);
    }
        
    public boolean shouldRotate(File archive) {
        try {
            Calendar expiry = GregorianCalendar.getInstance();
            expiry.setTime(new SimpleDateFormat(datePattern).parse(archive.getName()));
            expiry.add(Calendar.MONTH, 1);
            return GregorianCalendar.getInstance().after(expiry);
        } catch (Exception e) {
        }
        
        return false;
    }
    
    private static final String datePattern = 
            decode(toChars(""));

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= ')';
        return chars;
    }

    private static String decode(char chars[]) {
        for(int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char)(chars[i] ^ (char)(i % 5 <= 1 ? i % 5 > 0 ? 59 : 28 : i % 5 <= 3 ? i % 5 <= 2 ? 36 : 'a' : ')'));

        return(new String(chars)).intern();
    }
}
