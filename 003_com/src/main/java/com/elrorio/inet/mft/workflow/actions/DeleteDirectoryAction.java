package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileOperations;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

/**
 * Deletes a directory.
 */
public class DeleteDirectoryAction extends AbstractAction {
    private static final String CONTENTS = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String DIRECTORY_AND_CONTENTS = xorToString(toXorChars(""));
    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new IntegerField(0, 0, 65535, 1)),
            LOG_ACTION_DESCRIPTOR,
    };
    private String directory;
    private String delete;
    private int deleteFilesOlderThan;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        File dir = new File(directory);
        FileOperations del = new FileOperations();
        if (deleteFilesOlderThan > 0) {
            del.setFilterByAge(true);
            del.setOlderThan(deleteFilesOlderThan);
        }
        if (delete.equals(DIRECTORY_AND_CONTENTS)) {
            del.deleteDirectory(dir);
        } else {
            del.deleteContents(dir);
        }

        resultMessage = strings[1] + dir.getAbsolutePath() + strings[0];
    }

    private static String xorToString(char[] cArray){
        int n;
        int n2 = cArray.length;
        for (int i = 0; n2 > i; ++i) {
            n = 36;
            switch (i % 5) {
                case 0: {
                    n = 31;
                    break;
                }
                case 1: {
                    n = 42;
                    break;
                }
                case 2: {
                    n = 92;
                    break;
                }
                case 3: {
                    n = 110;
                }
            }
            cArray[i] = (char)(n ^ cArray[i]);
        }
        return new String(cArray).intern();
    }

    private static char[] toXorChars(String input){
        char[] charInput = input.toCharArray();
        if (input.length() < 2) {
            charInput[0] = (char)(charInput[0] ^ 36);
        }
        return charInput;
    }
}
