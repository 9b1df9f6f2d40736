package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EmailSettingsAction extends TabbedPage {

    private static final String[] texts = {decode(toXorChars("")),
            decode(toXorChars(""))};

    private static final Icon icon9 = new ImageIcon(EmailSettingsAction.class.getResource(decode(toXorChars(""))), "");

    public EmailSettingsAction(TabItem... tabItems) {
        super(icon9);
        initialize();
        addItems(tabItems);
    }

    public String getName() {
        return texts[1];
    }

    public String getText() {
        return resources.getString(texts[0]);
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 93;
                    break;
                case 1:
                    xor = 61;
                    break;
                case 2:
                    xor = 55;
                    break;
                case 3:
                    xor = 75;
                    break;
                default:
                    xor = 105;
                    break;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
