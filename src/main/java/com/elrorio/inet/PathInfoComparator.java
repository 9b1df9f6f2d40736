package com.elrorio.inet;

import java.util.Comparator;

/**
 * Comparator for comparing paths by type and path name
 */
public class PathInfoComparator implements Comparator<PathInfo> {
    
  @Override
  public int compare(PathInfo fromPathInfo, PathInfo toPathInfo) {
    
    if (fromPathInfo.directory() && !toPathInfo.directory()) return -1;
    else if (toPathInfo.directory() && !fromPathInfo.directory()) return 1;
    else {
      return fromPathInfo.name.compareTo(toPathInfo.name);
    }
  }
}
