package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class DeleteFileAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    static {
        DESCRIPTION = decodeString(toScrambledChars(""));
    
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };
    }

    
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
        File file = new File(this.file);
        if (!file.delete()) {
            throw new IOException(messages[2] + file.getAbsolutePath());
        }
        resultMessage = messages[0] + file.getAbsolutePath() + messages[1];
    }

    private static final String[] messages = new String[]{
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars(""))
    };
    private static char[] toScrambledChars(String value) {
        char result[] = value.toCharArray();
        if (result.length < 2) result[0] ^= 0x19;
        return result;
    }

    // Reverses the XOR scrambling applied to the string literals
    private static String decodeString(char value[]) {
        for (int i = 0, l = value.length; i < l; ++i) {
            value[i] ^= stringEncodingCode(i % 5);
        }
        return new String(value).intern();
    }

    private static int stringEncodingCode(int index) {
        switch (index) {
            case 0: return 0x43;
            case 1: return 0x50;
            case 2: return 0x77;
            case 3: return 0x41;
            default: return 0x19;
        }
    }
}
