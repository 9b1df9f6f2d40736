package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

public class SystemOutAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String message;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        DESCRIPTION = decodeXor(toXorChars(""));
        decoded[0] = decodeXor(toXorChars(""));
        decoded[1] = decodeXor(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeXor(toXorChars("")), new MemoField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR,
        };
    }

    public SystemOutAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void execute()
            throws Exception {
        printMessage();
        setResultMessage();
    }

    private void printMessage() {
        System.out.println(message);
    }

    private void setResultMessage() {
        resultMessage = String.format(strings[1], message);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x0E);
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeXor(char[] encoded) {
        for (int i = 0 , len = encoded.length; i < len; ++i)
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x20 : i % 5 == 1 ? '&' : i % 5 == 2 ? 'C' : i % 5 == 3 ? ' ':0x0E));
        return new String(encoded).intern();
    }

}
