package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {

    private static final String labelKey = decodeString(decodeChars(""));

    private final TaggedPropertiesPanel panel;

    public ResetAction(EventContext context, TaggedPropertiesPanel panel) {

        super(new StringResource(context, labelKey).toString());
        Assert.notNull(panel);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.setProperties(panel.properties);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
