package com.elrorio.util.gui.alloy;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.gui.LookAndFeelApplier;
import com.elrorio.util.gui.LookAndFeelDescriptor;
import com.elrorio.util.gui.ThemeException;

import javax.swing.UIManager;

public class AlloyThemeApplier implements LookAndFeelApplier
{
    public void apply(LookAndFeelDescriptor info) throws ThemeException
    {
        int level = depth;
        try
        {
            AlloyTheme theme = (AlloyTheme) Class.forName(info.className).newInstance();
            AlloyLookAndFeel alloyLookAndFeel = (AlloyLookAndFeel)UIManager.getLookAndFeel();    
            alloyLookAndFeel.setTheme(theme, true);
        }
        catch (Exception e)
        {
            throw new ThemeException(e);
        }    
        if (level != 0)
        {
            ++Diagnostics.counter;
        }
    }
    public static int depth = 0;

}
