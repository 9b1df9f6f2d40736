package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class AbstractWizardPanel extends ContextPanel implements Verifiable, WizardPanel {

    protected MessagePanel messagePanel;
    protected JPanel contentPanel;

    public AbstractWizardPanel(EventContext context, JPanel contentPanel) {
        super(context);

        setLayout(new BorderLayout(0, 0));

        messagePanel = new MessagePanel();
        add(messagePanel, strings[0]);

        Assert.notNull(contentPanel);
        this.contentPanel = contentPanel;
        add(this.contentPanel, strings[1]);
    }

    public boolean allowsNext() {
        return isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }

    private static final String strings[] = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (0x3 + 35);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 36;
                    break;
                case 1:
                    chars[i] ^= (char) 80;
                    break;
                case 2:
                    chars[i] ^= (char) 67;
                    break;
                case 3:
                    chars[i] ^= (char) 124;
                    break;
                default:
                    chars[i] ^= (char) 38;
                    break;
            }
        }

        return new String(chars).intern();
    }

    public static boolean singleStep;
}
