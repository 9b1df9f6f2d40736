package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class DeleteFileAction extends AbstractAction {

    protected String file;

    protected File target;

    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final String DESCRIPTION;

    public DeleteFileAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteFile();
        setResultMessage();
    }

    protected void init() {
        target = new File(file);
    }

    protected void deleteFile() {
        FileTools.delete(target, false);
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], target.getAbsolutePath());
    }

    private static final String strings[];

    static {
        DESCRIPTION = decodeXor(toXorChars(""));
        strings = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
        };
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        };
    }

    // XORs a one-character string with the single-character key
    private static char[] toXorChars(String s) {
        int key = 0x7;
        char chars[] = s.toCharArray();
        if (chars.length < 2) chars[0] ^= key;
        return chars;
    }

    // Decodes the obfuscated string constants with a five-byte repeating XOR key
    private static String decodeXor(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= i % 5 == 0 ? 0x53 : i % 5 == 1 ? 0x5d : i % 5 == 2 ? 0x16 : i % 5 == 3 ? 0x53 : 0x7;
        return new String(chars).intern();
    }
}
