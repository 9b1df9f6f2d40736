package com.elrorio.inet.lb.subsystems.audit.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthlyRotationStrategy extends AbstractRotationStrategy {

    public boolean rotationNeeded(File currentFile) {
        try {
            Calendar lastModified = GregorianCalendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(strings[1]);
            Date date = format.parse(currentFile.getName());
            lastModified.setTime(date);
            lastModified.add(Calendar.MONTH, 1);
            return GregorianCalendar.getInstance().after(lastModified);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[0];
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 102);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            chars[i] = (char)(
                chars[i] ^ (
                i % 5 == 0 ? 23 : i % 5 == 1 ? 54 : i % 5 == 2 ? 81 : i % 5 == 3 ? 124 : 102));
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
}
