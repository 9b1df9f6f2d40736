package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

public class SystemOutAction extends AbstractAction {

    private static final String DESCRIPTION = xorDecode(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new MemoField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR};
    private String message;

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

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ ',');
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            char key;
            switch(i % 5) {
                case 0:
                    key = 'Z';
                    break;
                case 1:
                    key = '\u0015';
                    break;
                case 2:
                    key = '}';
                    break;
                case 3:
                    key = '0';
                    break;
                default:
                    key = ',';
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
