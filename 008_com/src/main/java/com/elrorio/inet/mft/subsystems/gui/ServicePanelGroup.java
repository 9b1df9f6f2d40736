package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ServicePanelGroup extends TabbedPage {

    private static final Icon icon2 = new ImageIcon(ServicePanelGroup.class.getResource(decode(toChars(""))), "");

    public ServicePanelGroup(SettingsPage... pages) {
        super(icon2);
        panel = new TabContentPanel(this, null);
        build();
        addPages(pages);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    private static final String[] strings = { decode(toChars("")), decode(toChars("")) };

    // Prepares an encoded string constant; single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
