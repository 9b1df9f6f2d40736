package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileDeleteTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String CONTENTS;
    private static final String DIRECTORY_AND_CONTENTS;
    private static final String[] strings;

    static {
        CONTENTS = xorToString(toCharBuffer(""));
        DIRECTORY_AND_CONTENTS = xorToString(toCharBuffer(""));
        DESCRIPTION = xorToString(toCharBuffer(""));
        strings=new String[]{
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new IntegerField(0, 0, 65535, 1)),
                LOG_ACTION_DESCRIPTOR};
    }

    private String directory;
    private String delete;
    private int deleteFilesOlderThan;

    //region INTERNALS

    private static char[] toCharBuffer(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 34);
        }
        return chars;
    }

    private static String xorToString(char[] strCharBuffer) {
        char[] charBuffer = strCharBuffer;
        for (int i = 0, len; i < ((len = charBuffer.length)); i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getRotatedInt(i));
        }
        return new String(charBuffer).intern();
    }

    private static int getRotatedInt(int i) {
        switch (i % 5) {
            case 0:
                return 80;
            case 1:
                return 31;
            case 2:
                return 115;
            case 3:
                return 102;
        }
        return 34;
    }

    //endregion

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
        FileDeleteTracker tracker = new FileDeleteTracker();
        if (deleteFilesOlderThan > 0) {
            tracker.setFilterByAge(true);
            tracker.setOlderThan(deleteFilesOlderThan);
        }
        if (delete.equals(DIRECTORY_AND_CONTENTS)) {
            tracker.deleteDirectory(dir);
        } else {
            tracker.deleteContents(dir);
        }
        resultMessage = strings[0] + dir.getAbsolutePath() + strings[1];
    }
}
