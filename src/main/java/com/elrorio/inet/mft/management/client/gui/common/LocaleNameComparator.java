package com.elrorio.inet.mft.management.client.gui.common;

import java.util.Comparator;
import java.util.Locale;

class LocaleNameComparator implements Comparator<Locale> {
  final AddLocaleAction owner;

  private LocaleNameComparator(AddLocaleAction owner) {
    this.owner = owner;
  }

  public int compare(Locale o1, Locale o2) {
    return o1.getDisplayLanguage().compareTo(o2.getDisplayLanguage());
  }
}
