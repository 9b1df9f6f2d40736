package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;

import java.awt.Toolkit;
import java.io.File;

public class FormatEnvironment {

    private final File workingDirectory;
    // Shared loop guard: when non-zero, loops stop after their current iteration
    public static int breakLoops;
    private static final String TO_STRING_PREFIX = decode("");

    public FormatEnvironment(File workingDirectory) {
        Assert.notNull(workingDirectory);
        this.workingDirectory = workingDirectory;
        this.workingDirectory.mkdirs();
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void init() {
        clearImages();
        FileUtils.deleteContents(workingDirectory);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + workingDirectory + '}';
    }

    private void clearImages() {
        int flag = breakLoops;
        File[] files = workingDirectory.listFiles();
        if (files == null) return;
        for (File file : files) {
            flushImage(file);
            if (flag != 0) break;
        }
    }

    private void flushImage(File file) {
        try {
            Toolkit.getDefaultToolkit().getImage(file.toURI().toURL()).flush();
        } catch (Exception ignored) {
        }
    }

    // Restores a string constant that is stored XOR-masked
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
