/*
 * Base link of a filter chain: apply runs this link's process and then hands the result to the
 * next link, if any. The base process returns its input unchanged.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.util.FileInfo;

public class FileInfoFilter {

  public FileInfoFilter(FileInfoFilter next) {
    setNext(next);
  }

  public FileInfoFilter() {
    //nothing to do
  }
  
  public FileInfoFilter getNext() {
    return next;
  }

  public void setNext(FileInfoFilter next) {
    this.next = next;  
  }  
  
  /**
   * Recurses along the chain, so with WildcardFilter → FileInfoSorter the entries are matched
   * first and sorted last.
   */
  public com.elrorio.util.FileInfo[] apply(com.elrorio.util.FileInfo[] infos) throws CloneNotSupportedException {
    FileInfo[] processedInfos = process(infos);
    return next != null ? next.apply(processedInfos) : processedInfos;
  }
  
  /**
   * Subclasses override this to transform the array; the default is the identity.
   */
  protected com.elrorio.util.FileInfo[] process(com.elrorio.util.FileInfo[] infos) throws CloneNotSupportedException {
    return infos;
  }

  private FileInfoFilter next;
}
