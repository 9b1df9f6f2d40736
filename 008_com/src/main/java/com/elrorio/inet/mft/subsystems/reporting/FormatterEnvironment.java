package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;

import java.io.File;

public class FormatterEnvironment {

    private final File workingDirectory;

    public static int breakLoops;

    private static final String toStringPrefix = decode(decodeChars(""));

    public FormatterEnvironment(File workingDirectory) {
        Assert.notNull(workingDirectory);
        this.workingDirectory = workingDirectory;
        workingDirectory.mkdirs();
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void clearWorkingDirectory() {
        FileTools.clearDirectory(workingDirectory);
    }

    public String toString() {
        return toStringPrefix + workingDirectory + '}';
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char) ("\025\017z\021Y".charAt(i % "\025\017z\021Y".length()));
        }
        return new String(chars).intern();
    }

}
