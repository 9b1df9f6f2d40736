package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class IPAccessRuleDialog extends StandardDialog {

    private static final String dialogTitleKey;
    private static final String editTitleKey;

    static {
        editTitleKey = decodeString(stringToChars(""));
        dialogTitleKey = decodeString(stringToChars(""));
    }

    private final IPAccessRulePanel content;

    public IPAccessRuleDialog(EventContext eventContext) {
        super(null, (new StringResource(eventContext, dialogTitleKey)).toString(), new IPAccessRulePanel(eventContext), eventContext);
        content = (IPAccessRulePanel) getContent();
    }

    public IPAccessRuleDialog(EventContext eventContext, IPAccessRule rule) {
        this(eventContext);
        setTitle((new StringResource(eventContext, editTitleKey)).toString());
        content.setRule(rule);
    }

    public IPAccessRule getRule() {
        return content.getRule();
    }

    private static char[] stringToChars(String sourceString) {
        char chars[] = sourceString.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x78;
        return chars;
    }

    private static String decodeString(char chars[]) {
        // each character is XORed with a repeating five-value key
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

}
