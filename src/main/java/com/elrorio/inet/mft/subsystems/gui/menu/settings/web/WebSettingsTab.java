package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WebSettingsTab extends TabbedPage
{
    private static final Icon defaultIcon;
    
    private static final String[] strings;
    
    public WebSettingsTab(final TabItem... items) {
        super(WebSettingsTab.defaultIcon);
        this.initialize();
        this.addItems(items);
    }
    
    @Override
    public String getName() {
        return WebSettingsTab.strings[0];
    }
    
    @Override
    public String getText() {
        return this.resources.getString(WebSettingsTab.strings[1]);
    }
    
    static {
        strings = new String[] { decodeString(prepareChars("")), decodeString(prepareChars("")) };
        defaultIcon = new ImageIcon(WebSettingsTab.class.getResource(decodeString(prepareChars(""))), "");
    }
    
    private static char[] prepareChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '-';
        }
        return chars;
    }
    
    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(final char[] ca) {
        char[] array = ca;
        for (int l = array.length, i = 0; i < l; ++i) {
            array[i] ^= ((i % 5 == 0) ? '\u007f' : ((i % 5 == 1) ? 'z' : ((i % 5 == 2) ? 'v' : ((i % 5 == 3) ? 'J' : '-'))));
        }
        array = ca;
        return new String(array).intern();
    }
}
