package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;

public class FileInfoFilter {

  private FileInfoFilter next;

  public FileInfoFilter(final FileInfoFilter next) {
    setNext(next);
  }

  public FileInfoFilter() {
  }

  public FileInfoFilter getNext() {
    return next;
  }

  public void setNext(final FileInfoFilter next) {
    this.next = next;
  }

  public FileInfo[] filter(final FileInfo[] entries) {
    FileInfo[] filtered = filterEntries(entries);

    return (next != null) ? next.filter(filtered):filtered;
  }

  protected FileInfo[] filterEntries(final FileInfo[] entries) {
    return entries;
  }

}
