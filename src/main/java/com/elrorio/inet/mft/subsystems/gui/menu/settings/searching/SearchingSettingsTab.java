package com.elrorio.inet.mft.subsystems.gui.menu.settings.searching;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SearchingSettingsTab extends TabbedPage {

    /**
     * Icon used in this Swing application.
     */
    private static final Icon icon11;

    public SearchingSettingsTab(TabItem... items) {
        super(icon11);
        initialize();
        addItems(items);
    }

    /**
     * Identifies this application component to outside world, but not the user.
     * This application component's name as seen by outside world, and not by the user, so it cannot be localized.
     */
    public String getName() {
        return labels[0];
    }

    /**
     * Identifies this application component to user.
     * This application component's name as seen by the user, which can be localized.
     */
    public String getText() {
        return resources.getString(labels[1]);
    }

    private static final String[] labels;

    static {
        labels = new String[2];
        //0
        labels[0] = xorDecode(toChars(""));
        //1
        labels[1] = xorDecode(toChars(""));

        icon11 = new ImageIcon(SearchingSettingsTab.class.getResource(xorDecode(toChars(""))), "");
    }

    private static char[] toChars(String s) {
        char[] enc = s.toCharArray();
        if(enc.length < 2) {
            enc[0] ^= '\u007B';
        }
        return enc;
    }

    private static String xorDecode(char[] val) {
        char[] dec = val;
        for(int i = 0, il = dec.length; i < il; ++i) {
            dec[i] ^= (char)switch(i % 5) {
                case 0 -> '9';
                case 1 -> 'H';
                case 2 -> '\t';
                case 3 -> 'b';
                default -> '\u007B';
            };
        }
        return new String(dec).intern();
    }

}
