package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ToolsPage extends TabbedPage {

    private static final Icon icon2;
    private static final String[] strings;

    public ToolsPage(TabItem... items) {
        super(icon2);
        panel = new TreeNodePanel(this, null);
        initialize();
        addItems(items);
    }

    public String getName() {
        return strings[0];
    }

    public String getText() {
        return resources.getString(strings[1]);
    }
    

    static {
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
        icon2 = new ImageIcon(ToolsPage.class.getResource(xorDecode(toXorChars(""))), "");
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'z';
        }

        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= ( !(i % 5 == 3) ? (i % 5 == 0 ? 'b'
                    : (i % 5 == 1 ? '\u0018' : (i % 5 == 2 ? 'I' : 'z'))) : '8');
        }

        return (new String(chars)).intern();
    }
    
    
}
