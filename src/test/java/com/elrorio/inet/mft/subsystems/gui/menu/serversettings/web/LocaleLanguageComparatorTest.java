package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;

public class LocaleLanguageComparatorTest {

    private final Locale display = Locale.getDefault(Locale.Category.DISPLAY);

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.Category.DISPLAY, display);
    }

    /** Languages are listed by their displayed name, not by their language code. */
    @Test
    public void sortsByDisplayedLanguage() {
        Locale.setDefault(Locale.Category.DISPLAY, Locale.ENGLISH);
        List<Locale> locales = new ArrayList<>(Arrays.asList(Locale.GERMAN, Locale.ENGLISH, Locale.FRENCH));
        locales.sort(new LocaleLanguageComparator());
        assertEquals(Arrays.asList(Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN), locales);
    }
}
