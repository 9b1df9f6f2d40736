package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;

import java.io.File;

public class FormatterEnvironment {

    private final File workingDirectory;

    public FormatterEnvironment(File workingDirectory) {
        Assert.notNull(workingDirectory);
        this.workingDirectory = workingDirectory;
        workingDirectory.mkdirs();
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public void clearWorkingDirectory() {
        FileTools.clearDirectory(this.workingDirectory);
    }

    @Override
    public String toString() {
        return toStringPrefix + this.workingDirectory + '}';
    }

    public static boolean breakAfterFirst;
    private static final String toStringPrefix = decodeString(toCharBuffer(""));

    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'R');
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
