package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AutoStartMenuItem extends TabbedPage {

    private static final Icon defaultIcon;

    private static final String[] strings;

    public AutoStartMenuItem(TabItem... items) {
        super(defaultIcon);

        initialize();

        addItems(items);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    // First step of decoding an XOR-obfuscated string literal
    private static char[] toXorChars(String x) {
        char[] keyChars = x.toCharArray();

        if (keyChars.length < 2) {
            keyChars[0] ^= 7;
        }

        return keyChars;
    }

    // XORs each character with a five-value repeating key
    private static String decodeString(char[] x) {
        int length = x.length;

        int n = 0;
        while (length > n) {
            x[n] ^= ((n % 5 == 0)
                    ? 54
                    : ((n % 5 == 1)
                            ? 62
                            : ((n % 5 == 2)
                                    ? 113
                                    : ((n % 5 == 3)
                                            ? 101
                                            : 7))));

            n++;
        }

        return new String(x).intern();
    }

    static {
        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };

        defaultIcon = new ImageIcon(AutoStartMenuItem.class
                .getResource(decodeString(toXorChars(""))),
                "");
    }
}
