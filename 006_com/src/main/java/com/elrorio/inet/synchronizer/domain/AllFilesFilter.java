/*
 * Combines file filters: while File.getFlags() is null, a file passes only if every filter accepts
 * it, so having no filters means accept; otherwise the first filter's answer decides.
 */
package com.elrorio.inet.synchronizer.domain;

public class AllFilesFilter implements FileFilter {
  private final FileFilter[] filters;

  public AllFilesFilter(FileFilter... fileFilters) {
    filters = fileFilters;
  }

  @Override
  public boolean accept(File file) {
    String[] flags = File.getFlags();
    for (FileFilter filter : filters) {
      boolean result = filter.accept(file);
      if (flags == null) {
        if (!result) {
          return false;
        }
      } else {
        return result;
      }
    }
    return true;
  }
}
