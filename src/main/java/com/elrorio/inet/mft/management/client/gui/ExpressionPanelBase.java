package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Base class for wizard panels: shows an info panel above a content panel.
 */
public abstract class ExpressionPanelBase extends ContextPanel implements Verifiable, WizardPanel {
    protected DetailPanel infoPanel;
    protected JPanel contentPanel;
    public static boolean autoAdvance;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public ExpressionPanelBase(EventContext context, JPanel contentPanel) {
        super(context);
        setLayout(new BorderLayout(0, 12));
        infoPanel = new DetailPanel();
        add(infoPanel, strings[0]);
        Assert.notNull(contentPanel);
        this.contentPanel = contentPanel;
        add(this.contentPanel, strings[1]);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), UITools.createRecommendedBorder()));
    }

    public boolean allowsNext() {
        return isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
