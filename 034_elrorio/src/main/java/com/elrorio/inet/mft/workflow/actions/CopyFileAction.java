package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileDeleteTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class CopyFileAction extends AbstractAction {

    private static final String DESCRIPTION;

    private static final String[] strings;
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTION = xorToString(toCharBuffer(""));
        strings=new String[]{
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
                LOG_ACTION_DESCRIPTOR};
    }

    private String file;
    private String destinationDirectory;

    //region INTERNALS

    private static char[] toCharBuffer(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 108);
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
                return 98;
            case 1:
                return 12;
            case 2:
                return 10;
            case 3:
                return 41;
        }
        return 108;
    }

    //endregion

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        File src = new File(file);
        File dst = new File(destinationDirectory);
        new FileDeleteTracker().copyFile(src, dst);
        resultMessage = strings[0] + src.getAbsolutePath() + strings[1];
    }

}
