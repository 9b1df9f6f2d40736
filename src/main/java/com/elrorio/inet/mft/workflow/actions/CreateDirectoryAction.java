package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

/**
 * Creates one directory.
 */
public class CreateDirectoryAction extends AbstractAction {
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;

    static {
        strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
                LOG_ACTION_DESCRIPTOR,
        };
    }

    private static final String DESCRIPTION = xorToString(toXorChars(""));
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
        File dir = new File(directory);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException(strings[1] + dir.getAbsolutePath());
            }
        } else if (dir.isFile()) {
            throw new IOException(strings[1] + dir.getAbsolutePath());
        }

        resultMessage = strings[0] + dir.getAbsolutePath() + strings[2];

    }
    private static char[] toXorChars(String input){
        char[] charInput = input.toCharArray();
        if (input.length() < 2) {
            charInput[0] = (char)(charInput[0] ^ 108);
        }
        return charInput;
    }
    private static String xorToString(char[] cArray){
        int n;
        int n2 = cArray.length;
        for (int i = 0; n2 > i; ++i) {
            n = 108;
            switch (i % 5) {
                case 0: {
                    n = 109;
                    break;
                }
                case 1: {
                    n = 35;
                    break;
                }
                case 2: {
                    n = 67;
                    break;
                }
                case 3: {
                    n = 35;
                }
            }
            cArray[i] = (char)(n ^ cArray[i]);
        }
        return new String(cArray).intern();
    }
}
