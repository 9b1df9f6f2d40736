package com.elrorio.inet.vfs;

public class InvalidPathException extends Exception {

  public InvalidPathException(String path) {
    super(path);
  }

}
