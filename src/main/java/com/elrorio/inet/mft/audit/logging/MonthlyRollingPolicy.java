package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class MonthlyRollingPolicy extends RollingPolicy {

    public MonthlyRollingPolicy(String directory) {
        super(directory);
    }

    public boolean isExpired(File file) {
        try {

            Calendar modified = GregorianCalendar.getInstance();

            modified.setTime(new SimpleDateFormat(monthPattern).parse(file.getName()));
            modified.add(Calendar.MONTH, 1);

            return GregorianCalendar.getInstance().after(modified);

        } catch (Exception ex) {
            return false;
        }
    }

    private static final String monthPattern = decode(toChars(""));

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
