package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileDeleteTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION;

    private static final String[] strings;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String CONTENTS;
    private static final String DIRECTORY_AND_CONTENTS;

    static {
        DIRECTORY_AND_CONTENTS = xorToString(toCharBuffer(""));
        DESCRIPTION = xorToString(toCharBuffer(""));
        CONTENTS = xorToString(toCharBuffer(""));
        strings=new String[]{
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(
                        new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})),
                LOG_ACTION_DESCRIPTOR};
    }

    private String copy;
    private String destinationDirectory;
    private String directory;

    //region INTERNALS

    private static char[] toCharBuffer(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 35);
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
                return 119;
            case 1:
                return 79;
            case 2:
                return 12;
            case 3:
                return 53;
        }
        return 35;
    }

    //endregion

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        File src = new File(directory);
        File dst = new File(destinationDirectory);
        new FileDeleteTracker().copyDirectory(src, dst, DIRECTORY_AND_CONTENTS.equals(copy));
        resultMessage = strings[0] + src.getAbsolutePath() + strings[1];
    }

}
