package com.elrorio.util.log;

import com.elrorio.util.ApplicationMarker;

import java.io.IOException;
import java.util.logging.FileHandler;

@ApplicationMarker
public class FileHandler1 extends FileHandler {
  public FileHandler1() throws IOException, SecurityException {
    super();
  }

  public FileHandler1(String pattern) throws IOException, SecurityException {
    super(pattern);
  }

  public FileHandler1(String pattern, boolean append) throws IOException, SecurityException {
    super(pattern, append);
  }

  public FileHandler1(String pattern, int limit, int count) throws IOException, SecurityException {
    super(pattern, limit, count);
  }

  public FileHandler1(String pattern, int limit, int count, boolean append) throws IOException, SecurityException {
    super(pattern, limit, count, append);
  }
}
