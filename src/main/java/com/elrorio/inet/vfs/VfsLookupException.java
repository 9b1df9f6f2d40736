package com.elrorio.inet.vfs;

public class VfsLookupException extends VfsFileException {

  public VfsLookupException(String message) {
    super(message);
  }

}
