package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimestampedLogFile implements RotationPolicy {

    protected TimestampedLogFile(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public File currentFile() {
        String dateString = new SimpleDateFormat(fileNameParts[0]).format(new Date());
        return new File(directory, dateString + fileNameParts[1]);
    }

    public static boolean singleFileMode;

    // Decodes the encoded string constants of this class.
    private static char[] stringToChars(String var) {
        char[] chars = var.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x16);
        }
        return chars;
    }

    private static String charsToString(char[] var) {
        int plen = var.length;
        for (int i = 0, len = plen; len > i; i++) {
            byte k;
            switch(i % 5)
                {
                case 0:  k = (byte) 0x44;
                    break;
                case 1: k = (byte) 0x52;
                    break;
                case 2: k = (byte) 0x35;
                    break;
                case 3: k = (byte) 0x3B;
                    break;
                default: k = (byte) 0x16;
                }
            var[i] = (char) (var[i] ^ k);
        }
        return new String(var).intern();
    }

    private final String directory;

    private static final String[] fileNameParts = new String[] {charsToString(stringToChars("")), charsToString(stringToChars(""))};
}
