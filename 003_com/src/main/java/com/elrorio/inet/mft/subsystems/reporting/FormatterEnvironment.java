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
        return prefix + workingDirectory + "}";
    }

    // XORs each char with a five-value rotating key
    private static String xorDecode(char[] bytes) {
        for (int i = 0, l = bytes.length; i < l; i++) {
            bytes[i] = (char)
                    (bytes[i] ^ (
                            i % 5 == 0 ? 0x15 :
                                    i % 5 == 1 ? 0x57 :
                                            i % 5 == 2 ? 0x31 :
                                                    i % 5 == 3 ? 0x6e : 0x78));
        }
        return new String(bytes).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x78;
        return chars;
    }

    public static boolean singleRecordMode = false;
    private static final String prefix = xorDecode(toXorChars(""));

}
