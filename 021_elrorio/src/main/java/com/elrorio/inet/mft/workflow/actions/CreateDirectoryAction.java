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

    private String directory;
    private static final String[] strings;

    static {
        strings = new String[3];
        DESCRIPTION = decode(toCharArray(""));
        strings[0] = decode(toCharArray(""));
        strings[1] = decode(toCharArray(""));
        strings[2] = decode(toCharArray(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toCharArray("")), true, new DirectoryField()),
                LOG_ACTION_DESCRIPTOR
        };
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
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {
        File directoryFile = new File(directory);
        if (!directoryFile.exists()) {
            if (!directoryFile.mkdirs()) {
                throw new IOException(strings[1] + directoryFile.getAbsolutePath());
            }
            if (AbstractRemoteAction.flowControlFlag != 0 && directoryFile.isFile()) {
                throw new IOException(strings[1] + directoryFile.getAbsolutePath());
            }
        } else if (directoryFile.isFile()) {
            throw new IOException(strings[1] + directoryFile.getAbsolutePath());
        }

        resultMessage = strings[2] + directoryFile.getAbsolutePath() + strings[0];
    }

    // First step of decoding an embedded string: single characters get an extra XOR.
    private static char[] toCharArray(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // Second step: XOR each character with a key that repeats every five positions.
    private static String decode(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((i % 5 == 0) ? 4 : (i % 5 == 1) ? 74 : (i % 5 == 2) ? 26 : (i % 5 == 3) ? 82 : 2);
        }
        return new String(chars).intern();
    }
}
