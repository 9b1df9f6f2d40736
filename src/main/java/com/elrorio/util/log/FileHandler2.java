package com.elrorio.util.log;

import com.elrorio.util.ApplicationMarker;

import java.io.IOException;
import java.util.logging.FileHandler;

@ApplicationMarker
public class FileHandler2 extends FileHandler {
  public FileHandler2() throws IOException, SecurityException {
    super();
  }

  public FileHandler2(String pattern) throws IOException, SecurityException {
    super(pattern);
  }

  public FileHandler2(String pattern, boolean append) throws IOException, SecurityException {
    super(pattern, append);
  }

  public FileHandler2(String pattern, int limit, int count) throws IOException, SecurityException {
    super(pattern, limit, count);
  }

  public FileHandler2(String pattern, int limit, int count, boolean append) throws IOException, SecurityException {
    super(pattern, limit, count, append);
  }
}
