package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.util.Comparator;
import java.util.Locale;

public class LocaleLanguageComparator implements Comparator<Locale>{
    @Override
    public int compare(Locale l1, Locale l2) {
        return l1.getDisplayLanguage().compareTo(l2.getDisplayLanguage());
    }
}
