package com.elrorio.inet;

import java.util.Comparator;

public class EntryOrderComparator implements Comparator<ResourceInfo> {

  @Override
  public int compare(ResourceInfo o1, ResourceInfo o2) {
    boolean o1folder = o1.isDefaultKind();
    boolean o2folder = o2.isDefaultKind();

    if (o1folder && !o2folder) {
      return -1;
    } else if (o2folder && !o1folder) {
      return 1;
    } else {
      return o1.name.compareTo(o2.name);
    }
  }
}
