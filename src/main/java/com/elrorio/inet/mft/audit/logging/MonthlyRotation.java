package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks for logs older than one month
 */
public final class MonthlyRotation extends RotatingFile {
    private static final String datePattern = xorDecode(xorEncode(""));

    public MonthlyRotation(String baseName) {
        super(baseName);
    }

    public boolean isExpired(File file) {
        try {
            Calendar fileDate = GregorianCalendar.getInstance();
            fileDate.setTime(new SimpleDateFormat(datePattern).parse(file.getName()));
            fileDate.add(Calendar.MONTH, 1);
            return GregorianCalendar.getInstance().after(fileDate);
        } catch (Exception e) {
            return false;
        }
    }



    private static String xorDecode(char[] data) {
        int dataLength = data.length;

        for (int i = 0; i < dataLength; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 68;
                    break;
                case 1:
                    xorKey = 87;
                    break;
                case 2:
                    xorKey = 17;
                    break;
                case 3:
                    xorKey = 76;
                    break;
                default:
                    xorKey = 39;
                    break;
            }

            data[i] = (char)(data[i] ^ xorKey);
        }

        return new String(data).intern();
    }

    private static char[] xorEncode(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) data[0] ^= 0x27;
        return data;

    }

}
