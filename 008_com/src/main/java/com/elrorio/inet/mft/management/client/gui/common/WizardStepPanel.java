package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class WizardStepPanel
        extends ContextPanel
        implements Verifiable, WizardPanel {

    protected MessagePanel statusPanel;
    protected JPanel contentPanel;
    private static final String[] labels = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    public WizardStepPanel(EventContext context, JPanel contentPanel) {
        super(context);
        setLayout(new BorderLayout(0, 0));
        statusPanel = new MessagePanel();
        add(statusPanel, labels[1]);
        Assert.notNull(contentPanel);
        this.contentPanel = contentPanel;
        add(this.contentPanel, labels[0]);
    }

    public boolean allowsNext() {
        return isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }
    private static char[] toKeyChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 127;
                    break;
            }
            charArray[i] ^= key;
        }
        String s = new String(charArray);
        return s.intern();
    }
    public static boolean enabled = false;
}
