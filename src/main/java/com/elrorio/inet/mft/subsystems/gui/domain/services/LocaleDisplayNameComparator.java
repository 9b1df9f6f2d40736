package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.util.Comparator;
import java.util.Locale;

public class LocaleDisplayNameComparator
  implements Comparator<Locale>
{
  public int compare(Locale left, Locale right)
  {
    return left.getDisplayLanguage().compareTo(right.getDisplayLanguage());
  }
}
