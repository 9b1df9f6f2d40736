package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class SearchingTreeItemPanel extends JPanel implements Identifiable, TreeItem {

    private static final String strings =
        xorToString(xorChars(""));
    final SearchingSettingsPanel owner;

    private SearchingTreeItemPanel(SearchingSettingsPanel owner) {
        this.owner = owner;
    }

    public String getId() {
        return SearchingSettingsPanel.resourcesOf(owner).getString(strings);
    }

    public String getText() {
        return SearchingSettingsPanel.resourcesOf(owner).getString(strings);
    }

    public Icon getIcon() {
        return SearchingSettingsPanel.panelIcon();
    }

    SearchingTreeItemPanel(SearchingSettingsPanel owner, SearchButtonListener marker) {
        this(owner);
    }

    // Decodes an obfuscated string constant.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 120);
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        int n = chars.length;

        for(int i = 0; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
