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

public abstract class AbstractWizardPanel extends ContextPanel implements Verifiable, WizardPanel {

    protected LabelledPanel header;
    protected JPanel contentPanel;

    public static boolean verbose = false;

    private static final String[] keys = { decode(toChars("")), decode(toChars("")) };

    public AbstractWizardPanel(EventContext context, JPanel contentPanel) {
        super(context);
        setLayout(new BorderLayout(0, 12));
        header = new LabelledPanel();
        add(header, keys[1]);
        Assert.notNull(contentPanel);
        this.contentPanel = contentPanel;
        add(this.contentPanel, keys[0]);
        setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEtchedBorder(), UITools.createRecommendedBorder()
                )
        );
    }

    public boolean allowsNext() {
        return isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= getMask(i % 5);
        }
        return new String(data).intern();
    }

    private static int getMask(int index) {
        switch (index) {
            case 0: return 115;
            case 1: return 8;
            case 2: return 14;
            case 3: return 83;
            default: return 103;
        }
    }
}
