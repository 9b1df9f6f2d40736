package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class MonthlyRotationPolicy extends DatedLogFileSource {

    private static final String DATE_PATTERN = decode(encodeChars(""));

    public MonthlyRotationPolicy(String directory) {
        super(directory);
    }

    public boolean accept(File file) {
        try {
            Calendar lastTime = GregorianCalendar.getInstance();
            lastTime.setTime(new SimpleDateFormat(DATE_PATTERN).parse(file.getName()));
            lastTime.add(Calendar.MONTH, 1);
            Calendar now = GregorianCalendar.getInstance();
            return now.after(lastTime);
        } catch (Exception e) {
            return false;
        }
    }

    // string constants are stored XOR-masked
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
