package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class SearchingServiceConfigurationPanel$Panel extends JPanel implements Identifiable, TreeItem {

    private static final String resourceKey = decodeToString(toXorChars(""));
    final SearchingServiceConfigurationPanel owner;

    SearchingServiceConfigurationPanel$Panel(SearchingServiceConfigurationPanel item) {
        owner = item;
    }

    public String getId() {
        return SearchingServiceConfigurationPanel.resourcesOf(this.owner).getString(resourceKey);
    }

    public String getText() {
        return SearchingServiceConfigurationPanel.resourcesOf(this.owner).getString(resourceKey);
    }

    public Icon getIcon() {
        return SearchingServiceConfigurationPanel.icon();
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        char[] buffer = chars;
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char[] target = buffer;
            int index = j;
            char c = target[index];
            int key;
            switch (j % 5) {
                case 0:
                    key = 'l';
                    break;
                case 1:
                    key = 'Q';
                    break;
                case 2:
                    key = 'x';
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 24;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }

    // Single-char strings get an extra XOR on their only char before decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 24);
        }
        return chars;
    }

}
