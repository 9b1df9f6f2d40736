package com.elrorio.util.gui.alloy;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.util.Counter;
import com.elrorio.util.gui.ThemeException;
import com.elrorio.util.gui.NamedValue;
import com.elrorio.util.gui.ThemeSetter;

import javax.swing.UIManager;

public class AlloyThemeSetter implements ThemeSetter {

    @Override
    public void apply(NamedValue theme) throws ThemeException {
        boolean enabled = AlloyThemeSetter.enabled;
        try {
            AlloyTheme audTheme = (AlloyTheme) Class.forName(theme.value).newInstance();
            ((AlloyLookAndFeel) (Object) UIManager.getLookAndFeel()).setTheme(audTheme, true);
        } catch (Exception e) {
            throw new ThemeException(e);
        }
        if (enabled) {
            Counter.count++;
        }
    }
    
    public static boolean enabled;
    
}
