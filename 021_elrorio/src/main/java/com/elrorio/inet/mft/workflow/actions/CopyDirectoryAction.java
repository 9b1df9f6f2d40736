package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DeletionTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction extends AbstractAction {

    private static final String CONTENTS;
    private static final String DIRECTORY_AND_CONTENTS;

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String directory;
    private String destinationDirectory;
    private String copy;
    private static final String[] strings;

    static {
        strings = new String[2];
        DIRECTORY_AND_CONTENTS = decode(toCharArray(""));
        CONTENTS = decode(toCharArray(""));
        DESCRIPTION = decode(toCharArray(""));
        strings[0] = decode(toCharArray(""));
        strings[1] = decode(toCharArray(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toCharArray("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toCharArray("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toCharArray("")), true,
                        new ChoiceField(new String[] { DIRECTORY_AND_CONTENTS, CONTENTS })),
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

    public String getCopy() {
       return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {

        File directoryFile = new File(directory);
        File destinationDirectoryFile = new File(destinationDirectory);

        new DeletionTracker().copyDirectory(directoryFile, destinationDirectoryFile, DIRECTORY_AND_CONTENTS.equals(copy));

        resultMessage = strings[0] + directoryFile.getAbsolutePath() + strings[1];
    }

    // First step of decoding an embedded string: single characters get an extra XOR.
    private static char[] toCharArray(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    // Second step: XOR each character with a key that repeats every five positions.
    private static String decode(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((i % 5 == 0) ? 6 : (i % 5 == 1) ? 99 : (i % 5 == 2) ? 7 : (i % 5 == 3) ? 91 : 127);
        }
        return new String(chars).intern();
    }
}
