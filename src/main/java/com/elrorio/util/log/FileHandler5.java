package com.elrorio.util.log;

import com.elrorio.util.ApplicationMarker;

import java.io.IOException;
import java.util.logging.FileHandler;

@ApplicationMarker
public class FileHandler5 extends FileHandler {
  public FileHandler5() throws IOException, SecurityException {
    super();
  }

  public FileHandler5(String pattern) throws IOException, SecurityException {
    super(pattern);
  }

  public FileHandler5(String pattern, boolean append) throws IOException, SecurityException {
    super(pattern, append);
  }

  public FileHandler5(String pattern, int limit, int count) throws IOException, SecurityException {
    super(pattern, limit, count);
  }

  public FileHandler5(String pattern, int limit, int count, boolean append) throws IOException, SecurityException {
    super(pattern, limit, count, append);
  }
}
