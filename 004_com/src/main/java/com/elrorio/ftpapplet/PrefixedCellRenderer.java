package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class PrefixedCellRenderer extends DefaultListCellRenderer {

    final SitePanel panel;
    private static final String prefix;


    private PrefixedCellRenderer(SitePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object string, int i, boolean b, boolean b1) {
        JLabel retVal = (JLabel) super.getListCellRendererComponent(jlist, string, i, b, b1);
        retVal.setIcon(null);
        retVal.setText(panel.settings.getLocalizedText(prefix + String.valueOf(string)));
        return retVal;
    }

    static {
        prefix = decodeText(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 'O';
        return cs;
    }

    private static String decodeText(char[] cs) {
        char[] out = cs;
        for (int i = 0, toXor = out.length; toXor > i; i++) {
            out[i] = (char) (out[i] ^ switch (i % 5) {
                case 0:
                    yield 58;
                case 1:
                    yield 51;
                case 2:
                    yield 41;
                case 3:
                    yield 87;
                default:
                    yield 79;
            });
        }
        return new String(out).intern();
    }

    PrefixedCellRenderer(SitePanel panel, CheckboxTextFieldListener checkboxTextFieldListener) {
        this(panel);
    }
}
