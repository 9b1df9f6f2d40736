/*
 * Stand-in for the Alloy look and feel, which no package registry serves: a plain look and feel on
 * Swing's Metal that takes the project's properties and theme, so the screens run.
 */
package com.incors.plaf.alloy;

import java.util.Properties;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {

    private static final Properties PROPERTIES = new Properties();

    private AlloyTheme theme;

    /** Sets a property of the look and feel for the instances made after it. */
    public static void setProperty(String key, String value) {
        PROPERTIES.setProperty(key, value);
    }

    public void setTheme(AlloyTheme theme, boolean apply) {
        this.theme = theme;
    }

    @Override
    public String getName() {
        return "Alloy";
    }

    @Override
    public String getID() {
        return "Alloy";
    }
}
