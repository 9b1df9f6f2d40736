package com.elrorio.inet.mft.subsystems.gui.menu.settings.jmx;

import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class JmxMenuItem extends TabbedPage {

    private static final Icon menuIcon = new ImageIcon(JmxMenuItem.class.getResource(decode(toChars(""))), "".intern());

    public JmxMenuItem(TabItem... items) {
        super(menuIcon);
        initialize();
        addItems(items);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getText() {
        return resources.getString(strings[1]);
    }

    // XOR-decoding of the class's string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
        decode(toChars("")), decode(toChars(""))
    };

}
