package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class IPAccessRuleDialog extends StandardDialog {

    private static final String defaultTitle;
    private static final String editTitle;
    static {
        defaultTitle = decodeString(stringToChars(""));
        editTitle = decodeString(stringToChars(""));
    }

    private final IPAccessRuleEditor editor = (IPAccessRuleEditor)getContent();

    public IPAccessRuleDialog(EventContext context) {
        super(null, new StringResource(context, defaultTitle).toString(), new IPAccessRuleEditor(context), context);
    }

    public IPAccessRuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, editTitle).toString());
        editor.setRule(rule);
    }

    public IPAccessRule getRule() {
        return editor.getRule();
    }

    // Prepares an encoded string constant for decoding
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
