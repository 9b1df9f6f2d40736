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

public abstract class AbstractWizardPanel extends ContextPanel implements
        Verifiable, WizardPanel {

    // key for xorDecode; must be set before the encoded constants below
    private static final int[] XOR_CODES = new int[]{76, 3, '2', 0x37, 0x6A};

    protected HeaderPanel contentPanel;
    protected JPanel innerPanel;

    private static final String[] labels = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public AbstractWizardPanel(EventContext context, JPanel panel) {

        super(context);

        setLayout(new BorderLayout(0, 12));

        contentPanel = new HeaderPanel();
        add(contentPanel, labels[1]);

        Assert.notNull(panel);
        innerPanel = panel;
        add(innerPanel, labels[0]);

        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(), UITools.createRecommendedBorder()));
    }

    public boolean allowsNext() {
        return isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }

    public static int counter;
    
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6A;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i)
            chars[i] ^= XOR_CODES[i % XOR_CODES.length];
        return new String(chars).intern();
    }
}
