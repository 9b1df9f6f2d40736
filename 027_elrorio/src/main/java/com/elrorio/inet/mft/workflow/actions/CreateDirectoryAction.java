package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class CreateDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION = decode(toChars(""));
    private static final String[] MESSAGES = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private String directory;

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
        File file = new File(directory);
        if (!file.exists()) {
            if (!file.mkdirs()) throw new IOException(MESSAGES[1] + file.getAbsolutePath());
            if (AbstractRemoteAction.controlFlag != 0 && file.isFile())
                throw new IOException(MESSAGES[1] + file.getAbsolutePath());
        }
        else if (file.isFile())
            throw new IOException(MESSAGES[1] + file.getAbsolutePath());
        resultMessage = MESSAGES[2] + file.getAbsolutePath() + MESSAGES[0];
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
