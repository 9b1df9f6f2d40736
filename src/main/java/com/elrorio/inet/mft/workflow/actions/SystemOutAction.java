package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

/**
 * Action wrapper which prints a message to the standard output.
 */
public class SystemOutAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String title;
    private String message;

    static {
        title = decode(toChars(""));
        DESCRIPTION = decode(toChars(""));

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toChars("")) , true, new MemoField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public SystemOutAction() {
        super(title);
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
    protected void execute() throws Exception {
        System.out.println(message);
        resultMessage = message;
    }

    // Prepares an encoded string literal for decoding.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
