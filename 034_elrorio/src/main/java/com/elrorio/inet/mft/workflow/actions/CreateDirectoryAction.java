package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class CreateDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;

    static {
        DESCRIPTION = xorToString(toCharBuffer(""));
        strings=new String[]{
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer(""))};
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), LOG_ACTION_DESCRIPTOR};
    }

    private String directory;

    //region INTERNALS

    private static char[] toCharBuffer(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 81);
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
                return 105;
            case 1:
                return 77;
            case 2:
                return 9;
            case 3:
                return 109;
        }
        return 81;
    }

    //endregion

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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
        File dir = new File(directory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException(strings[1] + dir.getAbsolutePath());
            }
        } else if (dir.isFile()) {
            throw new IOException(strings[1] + dir.getAbsolutePath());
        }
        resultMessage = strings[2] + dir.getAbsolutePath() + strings[0];
    }

}
