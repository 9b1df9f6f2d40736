package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class WeeklyRollingPolicy extends RollingPolicy {

    public WeeklyRollingPolicy(String directory) {
        super(directory);
    }

    public boolean isExpired(File file) {
        try {

            Calendar modified = GregorianCalendar.getInstance();

            modified.setTime(new SimpleDateFormat(weekPattern).parse(file.getName()));
            modified.add(Calendar.WEEK_OF_YEAR, 1);

            return GregorianCalendar.getInstance().after(modified);

        } catch (Exception ex) {
            return false;
        }
    }

    private static final String weekPattern = decode(toChars(""));

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
