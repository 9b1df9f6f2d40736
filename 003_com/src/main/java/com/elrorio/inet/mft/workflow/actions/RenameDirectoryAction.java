package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String[] messages = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            LOG_ACTION_DESCRIPTOR};

    private String directory;
    private String destination;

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

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        File dir = new File(directory);
        if (!dir.renameTo(new File(destination))) {
            throw new IOException(messages[2] + dir.getAbsolutePath());
        }

        resultMessage = messages[1] + dir.getAbsolutePath() + messages[0];
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7F;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x7E;
                    break;
                case 1:
                    chars[i] ^= 0x0E;
                    break;
                case 2:
                    chars[i] ^= 0x4B;
                    break;
                case 3:
                    chars[i] ^= 0x4B;
                    break;
                default:
                    chars[i] ^= 0x7F;
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
