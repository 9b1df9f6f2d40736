package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class WeeklyRotationPolicy extends AbstractRotationPolicy {

    private static final String dateFormat = decode(toChars(""));

    public WeeklyRotationPolicy(String directory) {
        super(directory);
    }

    public boolean needsRotation(File file) {
        try {
            Calendar fileDate = GregorianCalendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date date = sdf.parse(file.getName());
            fileDate.setTime(date);
            fileDate.add(Calendar.WEEK_OF_YEAR, 1);
            return GregorianCalendar.getInstance().after(fileDate);
        }
        catch (Exception e) {
            return false;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
