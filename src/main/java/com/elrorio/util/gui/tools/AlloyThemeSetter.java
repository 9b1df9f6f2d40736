/*
 * Applies a theme by instantiating the class named in the ThemeInfo and handing it to the
 * installed Alloy look and feel. Any failure is wrapped in a SettingException, including a missing
 * class or a different installed look and feel.
 */
package com.elrorio.util.gui.tools;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;

import javax.swing.UIManager;

public class AlloyThemeSetter implements ThemeSetter {
    public void setTheme(ThemeInfo themeInfo) throws SettingException {
        try {
            AlloyTheme theme = (AlloyTheme) Class.forName(themeInfo.getClassName()).newInstance();
            AlloyLookAndFeel.class.cast(UIManager.getLookAndFeel()).setTheme(theme, true);
        } catch (Exception e) {
            throw new SettingException(e);
        }
    }
}
