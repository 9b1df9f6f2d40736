package com.elrorio;

import java.io.File;
import java.io.FileFilter;

/**
 * A <b>FileFilter </b> that accepts only directories.
 *
 */
final class DirectoryFilter
    implements FileFilter {
  /**
   * Creates a new instance of the class.
   */
  DirectoryFilter() {
  }

  @Override
  public boolean accept( File pathname ) {
    return pathname.isDirectory();
  }
}
