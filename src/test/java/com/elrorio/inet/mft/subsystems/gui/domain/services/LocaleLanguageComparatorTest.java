package com.elrorio.inet.mft.subsystems.gui.domain.services;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Test;

public class LocaleLanguageComparatorTest {

    private final Locale original = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(original);
    }

    /** The locales offered for a new language are sorted by display language, one per language. */
    @Test
    public void sortsByDisplayLanguageAndKeepsOneLocalePerLanguage() {
        Locale.setDefault(Locale.ENGLISH);
        TreeSet<Locale> offered = new TreeSet<>(new LocaleLanguageComparator());
        offered.addAll(Arrays.asList(Locale.GERMANY, Locale.FRENCH, Locale.GERMAN, Locale.ENGLISH, Locale.CANADA_FRENCH));
        List<String> languages = new ArrayList<>();
        for (Locale locale : offered) {
            languages.add(locale.getDisplayLanguage());
        }
        assertEquals(Arrays.asList("English", "French", "German"), languages);
    }
}
