package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

/**
 * Represents dialog window used for IP rule specification.
 */
final class IPAccessRuleDialog extends StandardDialog {

    private final IPAccessRulePanel content;

    /**
     * Creates dialog.
     */
    public IPAccessRuleDialog(EventContext context) {
        super(null, new StringResource(context, titleKey).toString(), new IPAccessRulePanel(context), context);
        this.content = (IPAccessRulePanel) getContent();
    }

    /**
     * Creates dialog and fills fields with rule data.
     */
    public IPAccessRuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, editTitleKey).toString());
        content.setRule(rule);
    }

    /**
     * Returns rule.
     */
    public IPAccessRule getRule() {
        return content.getRule();
    }

    private static final String titleKey = decodeString(encodeChars(""));

    private static final String editTitleKey = decodeString(encodeChars(""));

    private static char[] encodeChars(String chars) {
        char[] ret = chars.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 115;
        }
        return ret;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            char[] chs = chars;
            int idx = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 115;
                    break;
            }
            chs[idx] ^= key;
        }
        return new String(chars).intern();
    }
}
