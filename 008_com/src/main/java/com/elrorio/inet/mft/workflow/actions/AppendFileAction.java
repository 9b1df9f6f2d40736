package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppendFileAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final String EOL;
    protected String file;
    protected String message;
    protected OutputStream output;
    private static final String[] stringTable;

    public AppendFileAction() {
        super(stringTable[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setFile(String file) {
        Assert.notNull(file);
        this.file = file;
    }

    public void setMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    @Override
    protected void execute() throws Exception {
        appendMessage();
        setResultMessage();
    }

    protected void appendMessage() throws Exception {
        initOutput();
        try {
            writeMessage();
            writeEol();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(stringTable[0], file);
    }

    protected void initOutput() throws Exception {
        output = new FileOutputStream(file, true);
    }

    protected void writeMessage() throws Exception {
        byte buffer[] = message.getBytes();
        output.write(buffer);
    }

    protected void writeEol() throws Exception {
        byte buffer[] = EOL.getBytes();
        output.write(buffer);
    }

    protected void cleanup() {
        IOTools.close(output);
    }

    // First step of the string decoding: flips the single character of one-character strings.
    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4b);
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String decodeXor(char chars[]) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }

    static {
        DESCRIPTION = decodeXor(toXorChars(""));
        stringTable = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        DESCRIPTORS = (new PropertyDescriptor[]{
                new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false), new PropertyDescriptor(decodeXor(toXorChars("")), new MemoField(), true, false), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        });
        EOL = System.getProperty(decodeXor(toXorChars("")));
    }
}
