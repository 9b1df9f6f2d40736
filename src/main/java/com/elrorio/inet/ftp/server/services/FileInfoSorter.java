/*
 * Chain filter that returns a sorted copy of the entries using a comparator. By default,
 * directories (type 'd') come before everything else, and names are compared case-insensitively
 * within each group.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.Comparator;

public class FileInfoSorter extends FileInfoFilter {

  public FileInfoSorter(Comparator comparator, FileInfoFilter next) {
    super(next);

    Assert.notNull(comparator);
    this.comparator = comparator;
  }

  public FileInfoSorter(FileInfoFilter next) {
    this(new FileNameComparator(), next);
  }

  public FileInfoSorter(Comparator comparator) {
    this(comparator, null);
  }

  public FileInfoSorter() {
    this(new FileNameComparator());
  }

  protected FileInfo[] process(FileInfo[] infos) throws CloneNotSupportedException {
    // Sorting a clone leaves the caller's array in its original order.
    FileInfo[] sorted = infos.clone();
    Arrays.sort(sorted, comparator);
    return sorted;
  }

  private final Comparator comparator;

  /**
   * Example: b.txt (file), Zdir (d) and a.txt (file) sort to Zdir, a.txt, b.txt. Names that differ
   * only in case compare equal, and because Arrays.sort on objects is stable, such entries keep
   * their input order.
   */
  protected static class FileNameComparator implements Comparator {
    //dir name first

    public int compare(Object o1, Object o2) {
      FileInfo a = (FileInfo)o1, b = (FileInfo)o2;

      if ((a.getType() == 'd') && (b.getType() != 'd'))
        return -1;
      else if ( (a.getType() != 'd') && (b.getType() == 'd'))
        return 1;
      else return a.getName().compareToIgnoreCase(b.getName());
    }
  }

}
