package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class RuleEditDialog extends StandardDialog {
    private static final String title = decodeString(prepare( ""));
    private static final String editTitle = decodeString(prepare(""));

    private final RuleEditPanel panel;

    public RuleEditDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, title).toString(), new RuleEditPanel(context), context);
        this.panel = (RuleEditPanel) getContent();
    }

    public RuleEditDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, editTitle).toString());
        panel.setRule(rule);
    }

    public IPAccessRule getRule() {
        return panel.getRule();
    }

    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] cipher = chars;
        for (int i = 0, n = cipher.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 59;
                    break;
                case 1:
                    c ^= 63;
                    break;
                case 2:
                    c ^= 105;
                    break;
                case 3:
                    c ^= 26;
                    break;
                default:
                    c ^= 43;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
