package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String file;
    private String destinationFile;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[3];
        DESCRIPTION = decode(unmask(""));
        messages[0] = decode(unmask(""));
        messages[1] = decode(unmask(""));
        messages[2] = decode(unmask(""));
        MESSAGES = messages;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decode(unmask("")), true, new FileField()), new PropertyDescriptor(decode(unmask("")), true, new FileField()), LOG_ACTION_DESCRIPTOR};
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationFile() {
        return this.destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.file);
        if (!file.renameTo(new File(this.destinationFile))) {
            throw new IOException(MESSAGES[0] + file.getAbsolutePath());
        }
        this.resultMessage = MESSAGES[2] + file.getAbsolutePath() + MESSAGES[1];
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Restores a masked string constant using a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
