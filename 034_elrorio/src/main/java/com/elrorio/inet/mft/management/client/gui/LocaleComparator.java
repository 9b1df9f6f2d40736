package com.elrorio.inet.mft.management.client.gui;

import java.util.Comparator;
import java.util.Locale;

class LocaleComparator implements Comparator {
    final AddLocaleAction owner;

    private LocaleComparator(AddLocaleAction addLocaleAction) {
        this.owner = addLocaleAction;
    }

    @Override
	public int compare(Object object1, Object object2) {
        Locale locale1 = (Locale) object1;
        Locale locale2 = (Locale) object2;
        return compareLanguages(locale1, locale2);
    }

    public int compareLanguages(Locale locale1, Locale locale2) {
        String language1 = locale1.getDisplayLanguage();
        String language2 = locale2.getDisplayLanguage();
        return language1.compareTo(language2);
    }
}
