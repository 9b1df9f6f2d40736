package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class WizardStepPanel extends ContextPanel implements Verifiable, WizardPanel {

    protected InfoPanel infoPanel;
    protected JPanel contentPanel;

    public WizardStepPanel(EventContext context, JPanel contentPanel) {
        super(context);
        setLayout(new BorderLayout(0, 12));
        this.infoPanel = new InfoPanel();
        add(this.infoPanel, keys[1]);
        Assert.notNull(contentPanel);
        this.contentPanel = contentPanel;
        add(this.contentPanel, keys[0]);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), UITools.createRecommendedBorder()));
    }

    public boolean allowsNext() {
        return this.isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {

            int xorByte;
            switch (i % 5) {
            case 0:
                xorByte = 0x3D;
                break;
            case 1:
                xorByte = 0x75;
                break;
            case 2:
                xorByte = 0x51;
                break;
            case 3:
                xorByte = 0x62;
                break;
            default:
                xorByte = 0x1B;
                break;
            }

            chars[i] = ((char) (chars[i] ^ xorByte));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1B;
        }
        return chars;
    }

    private static final String[] keys = {
    xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

}
