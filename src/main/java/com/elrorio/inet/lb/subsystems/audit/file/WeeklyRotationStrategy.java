package com.elrorio.inet.lb.subsystems.audit.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeeklyRotationStrategy extends AbstractRotationStrategy {

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public boolean rotationNeeded(File currentFile) {
        try {
            Calendar lastModified = GregorianCalendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(strings[0]);
            Date date = format.parse(currentFile.getName());
            lastModified.setTime(date);
            lastModified.add(Calendar.WEEK_OF_YEAR, 1);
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
            chars[0] = (char)(chars[0] ^ 91);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            chars[i] = (char)(
                chars[i] ^ (
                i % 5 == 0 ? 27 : i % 5 == 1 ? 42 : i % 5 == 2 ? 112 : i % 5 == 3 ? 106 : 91));
        }
        return new String(chars).intern();
    }
}
