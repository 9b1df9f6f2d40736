package com.elrorio.inet.mft.management.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.util.gui.tools.ThemeInfo;
import java.util.Locale;
import org.junit.Test;

public class UIConfigurationTest {

    private static final ThemeInfo METAL = new ThemeInfo("Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
    private static final ThemeInfo NIMBUS = new ThemeInfo("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

    @Test
    public void equalWhenThemeAndLocaleAreEqual() {
        UIConfiguration configuration = new UIConfiguration(METAL, Locale.GERMAN);
        UIConfiguration same = new UIConfiguration(new ThemeInfo("Metal", "javax.swing.plaf.metal.MetalLookAndFeel"),
            new Locale("de"));
        assertEquals(configuration, same);
        assertEquals(configuration.hashCode(), same.hashCode());
        assertNotEquals(configuration, new UIConfiguration(NIMBUS, Locale.GERMAN));
        assertNotEquals(configuration, new UIConfiguration(METAL, Locale.ENGLISH));
        assertNotEquals(configuration, null);
        assertNotEquals(configuration, "Metal");
    }

    @Test
    public void theSettersRejectNullAndKeepTheOldValue() {
        UIConfiguration configuration = new UIConfiguration();
        configuration.setTheme(METAL);
        configuration.setLocale(Locale.FRENCH);
        try {
            configuration.setTheme(null);
            fail("a theme is required");
        } catch (NullPointerException expected) {
        }
        try {
            configuration.setLocale(null);
            fail("a locale is required");
        } catch (NullPointerException expected) {
        }
        assertSame(METAL, configuration.getTheme());
        assertSame(Locale.FRENCH, configuration.getLocale());
    }
}
