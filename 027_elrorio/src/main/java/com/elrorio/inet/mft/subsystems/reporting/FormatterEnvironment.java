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
        return workingDirectory;
    }

    public void clearWorkingDirectory() {
        FileTools.clearDirectory(workingDirectory);
    }

    @Override
    public String toString() {
        return toStringPrefix + workingDirectory + '}';
    }

    public static int loopGuard = 0;
    private static final String toStringPrefix = decodeString(decodeChars(""));

    // XORs a single-character string with a fixed key
    private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
    chars[0] ^= (char) 26;
    }
    return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
    chars[i] ^= (char) (i % 5 == 0 ? 28 : i % 5 == 1 ? 31 : i % 5 == 2 ? 21 : i % 5 == 3 ? 124 : 26);
    }
    return new String(chars).intern();
    }
}
