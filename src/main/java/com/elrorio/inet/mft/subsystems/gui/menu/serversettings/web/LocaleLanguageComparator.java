package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.util.Comparator;
import java.util.Locale;

public class LocaleLanguageComparator implements Comparator<Locale> {
    @Override
    public int compare(Locale first, Locale second) {
        return first.getDisplayLanguage().compareTo(second.getDisplayLanguage());
    }
}
