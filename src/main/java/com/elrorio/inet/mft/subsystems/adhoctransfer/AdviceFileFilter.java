package com.elrorio.inet.mft.subsystems.adhoctransfer;

import java.io.File;
import java.io.FileFilter;

final class AdviceFileFilter implements FileFilter {
  private static final String extension = "";

  @Override
  public boolean accept(File file) {
    return file.isFile() &&
        !file.getName().contains("") &&
        file.getName().endsWith(extension);
  }
}
