package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class SearchingTabPanel extends JPanel implements Identifiable, TreeItem {

    final SearchingPanel searchingPanel;
    private static final String idKey = decodeString(decodeChars(""));

    SearchingTabPanel(SearchingPanel searchingPanel) {
        this.searchingPanel = searchingPanel;
    }

    @Override
    public String getId() {
        return searchingPanel.resources.getString(idKey);
    }

    @Override
    public String getText() {
        return searchingPanel.resources.getString(idKey);
    }

    @Override
    public Icon getIcon() {
        return SearchingPanel.ICON;
    }

    private static char[] decodeChars(String value) {
        char[] out = value.toCharArray();
        if (out.length < 2) {
            out[0] ^= '\u0017';
        }
        return out;
    }

    private static String decodeString(char[] array) {
        char[] out = array;
        int len = out.length;
        for (int i = 0; len > i; ++i) {
            switch (i % 5) {
                case 0:
                    out[i] ^= '\u0013';
                    break;
                case 1:
                    out[i] ^= '\u0015';
                    break;
                case 2:
                    out[i] ^= 'H';
                    break;
                case 3:
                    out[i] ^= 'z';
                    break;
                default:
                    out[i] ^= '\u0017';
            }
        }
        return new String(out).intern();
    }
}
