package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileDeleteTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String directory;
    private String destinationDirectory;
    private static final String[] messages;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        messages = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            LOG_ACTION_DESCRIPTOR
        };
    }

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

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        File directory = new File(this.directory);
        File destinationDirectory = new File(this.destinationDirectory);
        new FileDeleteTracker().move(directory, destinationDirectory);
        resultMessage = messages[1] + directory.getAbsolutePath() + messages[0];
    }

    // Applies the single-character key to inputs shorter than two characters.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 83;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }
}
