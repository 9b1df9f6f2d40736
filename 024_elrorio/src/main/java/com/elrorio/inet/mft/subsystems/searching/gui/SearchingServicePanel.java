package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class SearchingServicePanel extends JPanel implements Identifiable, TreeItem {

    final SearchingServiceConfigEditor editor;

    private final static String resourceKey;

    static {
        resourceKey = decryptString(prepareChars(""));
    }

    SearchingServicePanel(SearchingServiceConfigEditor editor) {
        this.editor = editor;
    }

    public String getId() {
        return SearchingServiceConfigEditor.getResources(editor).getString(resourceKey);
    }

    public String getText() {
        return SearchingServiceConfigEditor.getResources(editor).getString(resourceKey);
    }

    public Icon getIcon() {
        return SearchingServiceConfigEditor.getDefaultIcon();
    }

    // Decodes the obfuscated string constants.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
