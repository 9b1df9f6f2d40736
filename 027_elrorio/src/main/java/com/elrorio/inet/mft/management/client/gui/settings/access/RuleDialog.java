package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class RuleDialog extends StandardDialog {

    private static final String dialogTitle = decode(toXorChars(""));


    private static final String editTitle = decode(toXorChars(""));

    private final RulePanel form;

    public RuleDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), new RulePanel(context), context);
        form = (RulePanel) getContent();
    }

    public RuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, editTitle).toString());
        form.setRule(rule);
    }

    public IPAccessRule getRule() {
        return form.getRule();
    }

    private static char[] toXorChars(String value) {
        final char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 8);
        }
        return array;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 98;
                    break;
                case 1:
                    xor = 29;
                    break;
                case 2:
                    xor = 82;
                    break;
                case 3:
                    xor = 24;
                    break;
                default:
                    xor = 8;
            }
            array[i] = (char) (array[i] ^ xor);
        }
        return new String(array).intern();
    }

}
