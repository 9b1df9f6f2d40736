package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DeletionTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class CopyFileAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String file;
    private String destinationDirectory;
    private static final String[] strings;

    static {
        strings = new String[2];
        DESCRIPTION = decode(toCharArray(""));
        strings[0] = decode(toCharArray(""));
        strings[1] = decode(toCharArray(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toCharArray("")), true, new FileField()),
                new PropertyDescriptor(decode(toCharArray("")), true, new DirectoryField()),
                LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.file);
        File destinationDirectoryFile = new File(destinationDirectory);

        new DeletionTracker().copyFile(file, destinationDirectoryFile);

        resultMessage = strings[1] + file.getAbsolutePath() + strings[0];
    }

    // First step of decoding an embedded string: single characters get an extra XOR.
    private static char[] toCharArray(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    // Second step: XOR each character with a key that repeats every five positions.
    private static String decode(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((i % 5 == 0) ? 36 : (i % 5 == 1) ? 61 : (i % 5 == 2) ? 68 : (i % 5 == 3) ? 92 : 65);
        }
        return new String(chars).intern();
    }
}
