package com.elrorio.inet.mft.subsystems.gui.domain.monitor;

import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.util.event.AbstractEvent;

import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MonitorTab extends TabbedPage {

    private final String uniqueId = UUID.randomUUID().toString();


    @Override
    public String getName() {
        return uniqueId;
    }


    @Override
    public String getText() {
        return resources.getString(strings);
    }


    /**
     * Selects the tab holding the panel of the given page.
     *
     * @param settingsPage is the page whose panel is to be displayed
     */
    public void selectTab(SettingsPage settingsPage) {
        tabs.setSelectedComponent(settingsPage.getPanel());
    }

    private static final String strings = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cArr = s.toCharArray();
        if(cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ 'z');
        }

        return cArr;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (switch (i % 5) {
                case 0 -> 'S';
                case 1 -> 'l';
                case 2 -> 'V';
                case 3 -> 

30;
                default -> 'z';
            });
        }
        return new String(chars).intern();
    }

    private static final Icon icon = new ImageIcon(MonitorTab.class.getResource(decode(toChars(""))), "");

    public MonitorTab(SettingsPage ... pages) {
        super(icon);
        boolean flag = MonitorSettingsPanel.enabledFlag;
        panel = new MonitorTabPanel(this, null);
        build();
        addPages(pages);
        if (AbstractEvent.counter != 0)
            MonitorSettingsPanel.enabledFlag = !flag;
    }
}
