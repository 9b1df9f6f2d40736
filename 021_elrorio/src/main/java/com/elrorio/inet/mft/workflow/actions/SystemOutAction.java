package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

public class SystemOutAction extends AbstractAction {

    private static final String DESCRIPTION = decodeToString(stringToChars("")) ;
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(decodeToString(stringToChars("")), true , new MemoField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String message;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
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

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        // a single character gets an extra mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 48);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        int len;
        for (int i = 0; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ ((i % len) % 5 == 0? '!':
                                               (i % len) % 5 == 1? 'Q':
                                               (i % len) % 5 == 2? '>':
                                               (i % len) % 5 == 3? 'g':
                                                                   '0'));
        }
        return new String(chars).intern();
    }
}
