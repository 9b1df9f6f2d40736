package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

/**
 * Deletes one file.
 */
public class DeleteFileAction extends AbstractAction {
    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        LOG_ACTION_DESCRIPTOR,
    };
    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    private String file;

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

    @Override
    protected void execute() throws Exception {
        File f = new File(file);

        if (!f.delete()) {
            throw new IOException(strings[0] + f.getAbsolutePath() );
        }

        resultMessage = strings[2] +  f.getAbsolutePath() + strings[1];
    }

    private static String xorToString(char[] cArray){
        int n;
        int n2 = cArray.length;
        for (int i = 0; n2 > i; ++i) {
            n = 12;
            switch (i % 5) {
                case 0: {
                    n = 63;
                    break;
                }
                case 1: {
                    n = 22;
                    break;
                }
                case 2: {
                    n = 65;
                    break;
                }
                case 3: {
                    n = 93;
                }
            }
            cArray[i] = (char)(n ^ cArray[i]);
        }
        return new String(cArray).intern();
    }

    private static char[] toXorChars(String input){
        char[] charInput = input.toCharArray();
        if (input.length() < 2) {
            charInput[0] = (char)(charInput[0] ^ 12);
        }
        return charInput;
    }
}
