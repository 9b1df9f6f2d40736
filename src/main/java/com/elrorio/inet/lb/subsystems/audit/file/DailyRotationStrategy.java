package com.elrorio.inet.lb.subsystems.audit.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DailyRotationStrategy extends AbstractRotationStrategy {

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public boolean rotationNeeded(File currentFile) {
        try {
            Calendar lastModified = GregorianCalendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(strings[0]);
            Date parsed = format.parse(currentFile.getName());
            lastModified.setTime(parsed);
            lastModified.add(Calendar.DAY_OF_YEAR, 1);
            return GregorianCalendar.getInstance().after(lastModified);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[1];
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 42);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 75 : i % 5 == 2 ? 9 : i % 5 == 3 ? 121 : 42));
        }
        return new String(chars).intern();
    }
}
