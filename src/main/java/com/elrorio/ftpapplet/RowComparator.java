package com.elrorio.ftpapplet;

import java.util.Comparator;
import java.util.Date;

/**
 *  Sorts file entries by name, size or date.
 */
class RowComparator implements Comparator {

  protected boolean descending;
  protected int sortColumn = 0;

  RowComparator(boolean descending, int column) {
    this.descending = descending;
    this.sortColumn = column;
  }

  public int compare(Object one, Object two) {
    int result = 0;
    // convert to FileEntry objects
    FileEntry f1 = (FileEntry) one;
    FileEntry f2 = (FileEntry) two;

    if (sortColumn == 2) {
      // compare size
      result = compareSizes(f1, f2);
    } else if (sortColumn == 3) {
      // compare date
      result = compareDates(f1, f2);
    } else {
      // otherwise compare name
      result = ((Comparable) one).compareTo(two);
    }
    // decide descending vs ascending
    if (descending) {
      result = -result;
    }
    return result;
  }

  // compare two file sizes
  private int compareSizes(FileEntry f1, FileEntry f2) {
    int r = 0;
    Long s1 = f1.getSize();
    Long s2 = f2.getSize();
    if (s1 == null || s2 == null) {
      if (s1 == s2) {
        r = 0;
      } else if (s1 == null) {
        r = -1;
      } else {
        r = 1;
      }
    } else {
      r = s1.compareTo(s2);
    }
    return r;
  }

  // compare two dates
  private int compareDates(FileEntry f1, FileEntry f2) {
    int r = 0;
    Date d1 = f1.getModifiedDate();
    Date d2 = f2.getModifiedDate();
    if (d1 == null || d2 == null) {
      if (d1 == d2) {
        r = 0;
      } else if (d1 == null) {
        r = -1;
      } else {
        r = 1;
      }
    } else {
      r = d1.compareTo(d2);
    }
    return r;
  }

  public boolean equals(Object that) {
    if (that instanceof RowComparator) {
      return ((RowComparator) that).descending == this.descending;
    }
    return false;
  }
}
