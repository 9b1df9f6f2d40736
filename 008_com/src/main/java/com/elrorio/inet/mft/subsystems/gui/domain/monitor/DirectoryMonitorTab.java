package com.elrorio.inet.mft.subsystems.gui.domain.monitor;

import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.event.AbstractEvent;

import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DirectoryMonitorTab extends TabbedPage {
    final String instanceId = UUID.randomUUID().toString();
    private static final String strings = toString(toXorChars(""));
    private static final Icon icon5;
    
    static {
        icon5 = new ImageIcon(
                DirectoryMonitorTab.class.getResource(toString(toXorChars(""))),
                ""
        );
    }
    
    public DirectoryMonitorTab(TabItem... items) {
        super(icon5);
        boolean flag = DirectoryMonitorPanel.toggleFlag;
        panel = new TabPanel(this, null);
        initialize();
        addItems(items);
        if (AbstractEvent.toggleState) {
            DirectoryMonitorPanel.toggleFlag = !flag;
        }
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
        if (chars.length < 2) { chars[0] ^= 94; }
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
                case 0: i2 = 115; break;
                case 1: i2 = 114; break;
                case 2: i2 = 84; break;
                case 3: i2 = 112; break;
                default: i2 = 94; break;
            }
            buff[i] = (char)(c ^ i2);
        }
        return new String(buff).intern();
    }
}
