package com.elrorio.util.gui.alloy;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.util.gui.ThemeException;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.gui.ThemeSetter;

import javax.swing.UIManager;

public class AlloyThemeSetter implements ThemeSetter {

    public void applyTheme(ThemeInfo themeInfo) throws ThemeException {
        try {
            AlloyTheme theme = (AlloyTheme)Class.forName(themeInfo.className).newInstance();
            ((AlloyLookAndFeel)UIManager.getLookAndFeel()).setTheme(theme, true);
        } catch (Exception ex) {
            throw new ThemeException(ex);
        }
    }

}
