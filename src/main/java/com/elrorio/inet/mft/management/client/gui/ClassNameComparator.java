package com.elrorio.inet.mft.management.client.gui;

import java.util.Comparator;

class ClassNameComparator implements Comparator {

  final GuiClientApplication application;

  ClassNameComparator(GuiClientApplication application) {
    this.application = application;
  }

  public int compare(Object o1, Object o2) {
    String className1 = ((Class)o1).getName();
    int i = className1.lastIndexOf('.');
    if (i != -1) {
      className1 = className1.substring(i + 1);
    }
    String className2 = ((Class)o2).getName();
    i = className2.lastIndexOf('.');
    if (i != -1) {
      className2 = className2.substring(i + 1);
    }
    return className1.compareTo(className2);
  }
}
