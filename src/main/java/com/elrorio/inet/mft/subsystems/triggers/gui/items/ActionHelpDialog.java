package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import java.awt.Component;
import java.awt.Font;

public class ActionHelpDialog extends HelpDialog<ActionHelpDialog.HelpProvider> {

    interface HelpProvider extends com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpProvider {

        String getActionName();

        String getDescription();
    }

    private static final String ACTION_KEY = xorDecode(xorChars(""));

    private static final String DESCRIPTION_KEY = xorDecode(xorChars(
            ""));

    private static final String[] resourceKeys = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public ActionHelpDialog(Component parent) {
        super(parent);
    }

    protected Font getFont() {
        return Font.decode(resources.getString(resourceKeys[2]));
    }

    protected String createHelp(HelpProvider provider) {
        String actionName = provider.getActionName();
        String description = provider.getDescription();
        return resources.getString(resourceKeys[1]).replace(ACTION_KEY, actionName).
                replace(DESCRIPTION_KEY, description != null ? description : "");
    }

    protected void initI18n() {
        super.initI18n();
        dialog.setTitle(resources.getString(resourceKeys[0]));
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\036';
        }
        return c;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String xorDecode(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= '+';
                    break;
                case 1:
                    c[i] ^= 'O';
                    break;
                case 2:
                    c[i] ^= 'l';
                    break;
                case 3:
                    c[i] ^= 4;
                    break;
                default:
                    c[i] ^= '\036';
            }
        }
        return (new String(c)).intern();
    }
}
