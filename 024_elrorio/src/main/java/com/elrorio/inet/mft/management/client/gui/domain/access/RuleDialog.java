package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class RuleDialog extends StandardDialog {

    private static final String ADD_TITLE =
            xorToString(xorToChars(""));
    private static final String EDIT_TITLE =
            xorToString(xorToChars(""));

    private final RulePanel panel;


    public RuleDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, ADD_TITLE).toString(), new RulePanel(context), context);
        this.panel = (RulePanel) getContent();
    }


    public RuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, EDIT_TITLE).toString());
        panel.setRule(rule);
    }


    public IPAccessRule getRule() {
        return panel.buildRule();
    }


    // XOR decoding of the obfuscated string constants
    private static char[] xorToChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x1b;
        return encodedChars;
    }


    private static String xorToString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = '-';
                    break;
                case 1:
                    xor = 'y';
                    break;
                case 2:
                    xor = '"';
                    break;
                case 3:
                    xor = 0x1f;
                    break;
                case 4:
                    xor = 0x1B;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
