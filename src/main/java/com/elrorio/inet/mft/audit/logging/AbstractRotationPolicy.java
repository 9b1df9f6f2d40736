package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractRotationPolicy implements RotationPolicy {

    private final String directory;

    public static boolean verbose;

    private static final String[] fileParts = new String[] { decode(toChars("")), decode(toChars("")) };

    protected AbstractRotationPolicy(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDirectory() {
        return this.directory;
    }

    public File newLogFile() {
        String suffix = new SimpleDateFormat(fileParts[1]).format(new Date());
        return new File(directory, suffix + fileParts[0]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
