package com.elrorio.ftpapplet.config;

import java.util.Comparator;

final class NodeNameComparator implements Comparator<SiteProfile> {
  @Override
  public int compare(SiteProfile o1,SiteProfile o2) {
    return o1.getName().compareTo(o2.getName());
  }
}
