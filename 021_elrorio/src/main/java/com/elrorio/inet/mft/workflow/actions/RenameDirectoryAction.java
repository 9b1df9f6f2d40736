package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String directory;
    private String destination;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[3];
        DESCRIPTION = decode(unmask(""));
        messages[0] = decode(unmask(""));
        messages[1] = decode(unmask(""));
        messages[2] = decode(unmask(""));
        MESSAGES = messages;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decode(unmask("")), true, new DirectoryField()), new PropertyDescriptor(decode(unmask("")), true, new DirectoryField()), LOG_ACTION_DESCRIPTOR};
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.directory);
        if (!file.renameTo(new File(this.destination))) {
            throw new IOException(MESSAGES[0] + file.getAbsolutePath());
        }
        this.resultMessage = MESSAGES[2] + file.getAbsolutePath() + MESSAGES[1];
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Restores a masked string constant using a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
