package com.elrorio.filetransfer;

public interface EntryFilter {
      boolean accept(RemoteFileInfo entry);
  }
