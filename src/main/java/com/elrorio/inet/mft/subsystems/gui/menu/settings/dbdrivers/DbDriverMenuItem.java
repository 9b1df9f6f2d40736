package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DbDriverMenuItem extends TabbedPage {

    private static final int codes[] = {
            '\t', 'C', '>', 'U', '\u0018'
    };

    private static final Icon icon;
    private static final String[] encodedStrings = {
            decode(prepare("")),
            decode(prepare(""))
    };

    static {
        icon = new ImageIcon(DbDriverMenuItem.class.getResource(decode(prepare(""))), "");
    }

    public DbDriverMenuItem(TabItem... items) {
        super(icon);
        initialize();
        addItems(items);
    }

    public String getName() {
        return NAME2;
    }

    public String getText() {
        return resources.getString(LABEL17);
    }


    ///////////////////////////////////////////////////////////////////////////
    //    Static Helpers
    ///////////////////////////////////////////////////////////////////////////

    private static final String NAME2=encodedStrings[0];
    private static final String LABEL17=encodedStrings[1];

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= codes[i % codes.length];
        }
        return new String(chars).intern();
    }

}
