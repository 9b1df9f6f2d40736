package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base log rotation strategy; creates date-named log files under a base path,
 * concrete subclasses implement isExpired(File) to decide whether a log file is due
 */
public abstract class RotatingFile implements LogRotation {
    private final String baseName;
    public static boolean rotationFlag = false;

    protected RotatingFile(String baseName) {
        Assert.isValidString(baseName);
        this.baseName = baseName;
    }

    /**
     * Returns the parent path in which generated files are placed.
     */
    public String getBaseName() {
        return baseName;
    }

    public File createFile() {
        boolean x = rotationFlag;
        SimpleDateFormat dateFormat = new SimpleDateFormat(patterns[0]);
        String fileName = dateFormat.format(new Date()) + patterns[1];
        File startFile = new File(baseName, fileName);

        if (AbstractEvent.eventFlag) {
            rotationFlag = !x;
        }

        return startFile;
    }

    private static final String[] patterns = {
            xorDecode(xorEncode("")),
            xorDecode(xorEncode(""))
    };


    private static String xorDecode(char[] data) {
        int dataLength = data.length;

        for (int i = 0; i < dataLength; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 63;
                    break;
                case 1:
                    xorKey = 33;
                    break;
                case 2:
                    xorKey = 35;
                    break;
                case 3:
                    xorKey = 126;
                    break;
                default:
                    xorKey = 46;
                    break;
            }

            data[i] = (char)(data[i] ^ xorKey);
        }

        return new String(data).intern();
    }

    private static char[] xorEncode(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) data[0] ^= 0x2e;
        return data;

    }
}
