package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DeletionTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {

    private static final String CONTENTS;
    private static final String DIRECTORY_AND_CONTENTS;

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String delete;
    private String directory;
    private int deleteFilesOlderThan;
    private static final String[] strings;

    static {
        strings = new String[2];
        DIRECTORY_AND_CONTENTS = decode(toCharArray(""));
        DESCRIPTION = decode(toCharArray(""));
        CONTENTS = decode(toCharArray(""));
        strings[0] = decode(toCharArray(""));
        strings[1] = decode(toCharArray(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toCharArray("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toCharArray("")), true,
                        new ChoiceField(new String[] { DIRECTORY_AND_CONTENTS, CONTENTS })),
                new PropertyDescriptor(decode(toCharArray("")), false, new IntegerField(0,0, 65535, 1)),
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

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public int getDeleteFilesOlderThan() {
        return deleteFilesOlderThan;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    @Override
    protected void execute() throws Exception {
        File directoryFile = new File(directory);

        DeletionTracker dt = new DeletionTracker();
        if (deleteFilesOlderThan > 0) {
            dt.setAgeFilterEnabled(true);
            dt.setOlderThan(deleteFilesOlderThan);
        }
        if (delete.equals(DIRECTORY_AND_CONTENTS)) {
            dt.deleteDirectory(directoryFile);
            if (AbstractRemoteAction.flowControlFlag != 0) {
                dt.deleteContents(directoryFile);
            }
        } else {
            dt.deleteContents(directoryFile);
        }

        resultMessage = strings[1] + directoryFile.getAbsolutePath() + strings[0];
    }

    // First step of decoding an embedded string: single characters get an extra XOR.
    private static char[] toCharArray(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    // Second step: XOR each character with a key that repeats every five positions.
    private static String decode(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((i % 5 == 0) ? 21 : (i % 5 == 1) ? 62 : (i % 5 == 2) ? 126 : (i % 5 == 3) ? 16 : 72);
        }
        return new String(chars).intern();
    }
}
