package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.util.Comparator;
import java.util.Locale;

public class LocaleNameComparator implements Comparator<Locale> {

    public int compare(Locale locale1, Locale locale2) {
        return locale1.getDisplayLanguage().compareTo(locale2.getDisplayLanguage());
    }
    
}
