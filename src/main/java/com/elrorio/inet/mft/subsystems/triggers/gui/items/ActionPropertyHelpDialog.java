package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import java.awt.Component;
import java.awt.Font;

class ActionPropertyHelpDialog extends HelpDialog<ActionPropertyHelpDialog.HelpProvider> {

    interface HelpProvider extends com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpProvider {

        String getSignature();

        String getDescription();

        String getExample();
    }

    private static final String SIGNATURE_KEY = xorDecode(xorChars(""));

    private static final String DESCRIPTION_KEY = xorDecode(xorChars(""));

    private static final String EXAMPLE_KEY = xorDecode(xorChars(""));

    private static final String[] resourceKeys = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    ActionPropertyHelpDialog(Component parent) {
        super(parent);
    }

    protected Font getFont() {
        return Font.decode(resources.getString(resourceKeys[0]));
    }

    protected String createHelp(HelpProvider provider) {
        String signature = provider.getSignature();
        String description = provider.getDescription();
        String example = provider.getExample();
        return resources.getString(resourceKeys[1]).replace(SIGNATURE_KEY, signature).
                replace(DESCRIPTION_KEY, description != null ? description : "").
                replace(EXAMPLE_KEY, example != null ? example : "");
    }

    protected void initI18n() {
        super.initI18n();
        dialog.setTitle(resources.getString(resourceKeys[2]));
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '9';
        }
        return c;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String xorDecode(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 22;
                    break;
                case 1:
                    c[i] ^= '\f';
                    break;
                case 2:
                    c[i] ^= 24;
                    break;
                case 3:
                    c[i] ^= 'e';
                    break;
                default:
                    c[i] ^= '9';
            }
        }
        return (new String(c)).intern();
    }
}
