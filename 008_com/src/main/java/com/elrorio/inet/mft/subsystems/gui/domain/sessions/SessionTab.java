package com.elrorio.inet.mft.subsystems.gui.domain.sessions;

import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SessionTab extends TabbedPage {

    private static final Icon icon7 = new ImageIcon(
            SessionTab.class.getResource(decode(toChars(""))),
            ""
    );
    final String uniqueId = UUID.randomUUID().toString();
    private static final String label = decode(toChars(""));

    public SessionTab(TabItem... items) {
        super(icon7);
        panel = new SessionTabPanel(this, null);
        initialize();
        addItems(items);
    }

    @Override
    public String getName() {
        return this.uniqueId;
    }

    @Override
    public String getText() {
        return resources.getString(label);
    }

    @Override
    public void showComponent(TabItem item) {
        tabs.setSelectedComponent(item.initialize());
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
