package com.elrorio.inet.mft.management.client.gui.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class RemoveKeyAction extends ContextAction {

    private final KeystorePanel keyPanels;
    private static final String[] texts = new String[]{unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars(""))};

    public RemoveKeyAction(EventContext context, KeystorePanel keyPanels) {
        super(context, texts[3], texts[2]);

        Assert.notNull(keyPanels);
        this.keyPanels = keyPanels;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel panel = keyPanels.getSelectedPanel();

        String name = getPanelName(panel);
        if (name != null && confirmRemoval(name))
            keyPanels.removePanel(panel);
    }

    private String getPanelName(JPanel panel) {
        if (panel instanceof PublicKeyPanel)
            return ((PublicKeyPanel)panel).getKeyName();
        else if (panel instanceof SecretKeyPanel)
            return ((SecretKeyPanel)panel).getKeyName();
        else
            return null;
    }

    private boolean confirmRemoval(String name) {
        return new Confirmation(context, texts[1], texts[0]).show(name);
    }

    // Decodes an obfuscated string literal (first step).
    private static char[] scrambleChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x32;
        return c;
    }

    // Decodes an obfuscated string literal (second step, XOR with a 5-byte key).
    private static String unscrambleToString(char[] c) {
        for (int i = 0, j = c.length; j > i; i++) {
            c[i] ^= (i % 5 == 0) ? 0x5B : (i % 5 == 1) ? 0x4E : (i % 5 == 2) ? 0x4E : (i % 5 == 3) ? 0x51 : 0x32;
        }
        return new String(c).intern();
    }
}
