package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DailyRotation extends TimestampedLogFile {

    public DailyRotation(String directory) {
        super(directory);
    }

    public boolean isExpired(File file) {
        try {
            Calendar fileDate = GregorianCalendar.getInstance();
            fileDate.setTime(new SimpleDateFormat(dateFormat).parse(file.getName()));
            fileDate.add(Calendar.DAY_OF_YEAR, 1);
            return GregorianCalendar.getInstance().after(fileDate);
        }
        catch (Exception e) {
            return false;
        }
    }

    // Decodes the encoded string constants of this class.
    private static char[] stringToChars(String var) {
        char[] chars = var.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x48);
        }
        return chars;
    }

    private static String charsToString(char[] var) {
        int plen = var.length;
        for (int i = 0, len = plen; len > i; i++) {
            byte k;
            switch(i % 5)
                {
                case 0:  k = (byte) 0x1D;
                    break;
                case 1: k = (byte) 0xA;
                    break;
                case 2: k = (byte) 0x7;
                    break;
                case 3: k = (byte) 0x77;
                    break;
                default: k = (byte) 0x48;
                }
            var[i] = (char) (var[i] ^ k);
        }
        return new String(var).intern();
    }

    private static final String dateFormat = charsToString(stringToChars(""));
}
