package com.elrorio.util.gui.alloy;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.GuiException;
import com.elrorio.util.gui.NameValuePair;
import com.elrorio.util.gui.ThemeApplier;

import javax.swing.UIManager;

public class AlloyThemeSetter implements ThemeApplier {
    public static int counter;

    public void applyTheme(NameValuePair nameValuePair) throws GuiException {
        int i = counter;

        try {
            AlloyTheme theme = (AlloyTheme) Class.forName(nameValuePair.value).newInstance();
            AlloyLookAndFeel laf = (AlloyLookAndFeel) UIManager.getLookAndFeel();
            laf.setTheme(theme, true);
        } catch (Exception e) {
            throw new GuiException(e);
        }

        if (i != 0) Assert.counter++;
    }

}
