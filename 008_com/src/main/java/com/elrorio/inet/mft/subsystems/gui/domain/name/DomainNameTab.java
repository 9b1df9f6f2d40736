package com.elrorio.inet.mft.subsystems.gui.domain.name;

import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DomainNameTab extends TabbedPage {
    final String instanceId = UUID.randomUUID().toString();
    private static final String strings = toString(toXorChars(""));
    private static final Icon icon6;
    
    static {
        icon6 = new ImageIcon(
                DomainNameTab.class.getResource(toString(toXorChars(""))),
                ""
        );
    }
    
    public DomainNameTab(TabItem... items) {
        super(icon6);
        panel = new TabPanel(this, null);
        initialize();
        addItems(items);
    }

    public String getName() {
        return instanceId;
    }
    
    public String getText() {
       return resources.getString(strings);
    }

    public void selectTab(TabItem item) {
        tabs.setSelectedComponent(item.getComponent());
    }
    
    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) { chars[0] ^= 56; }
        return chars;
    }
    
    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String toString(char[] chars) {
        char[] buff = chars;
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = buff[i];
            int i2 = 0;
            switch (i % 5) {
                case 0: i2 = 108; break;
                case 1: i2 = 76; break;
                case 2: i2 = 9; break;
                case 3: i2 = 86; break;
                default: i2 = 56; break;
            }
            buff[i] = (char)(c ^ i2);
        }
        return new String(buff).intern();
    }
    
}
