package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction extends AbstractAction {

    private static final String DESCRIPTION =
            xorToString(toXorChars(""));
    private static final String[] messages = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            LOG_ACTION_DESCRIPTOR};

    private String file;
    private String destinationFile;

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

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        File src = new File(file);
        if (!src.renameTo(new File(destinationFile))) {
            throw new IOException(messages[2] + src.getAbsolutePath());
        }

        resultMessage = messages[0] + src.getAbsolutePath() + messages[1];
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x61;
                    break;
                case 1:
                    chars[i] ^= 0x0A;
                    break;
                case 2:
                    chars[i] ^= 0x12;
                    break;
                case 3:
                    chars[i] ^= 0x70;
                    break;
                default:
                    chars[i] ^= 0x67;
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
