package com.elrorio.filetransfer;

final class NonDirectoryFilter implements EntryFilter {
      @Override
      public boolean accept(RemoteFileInfo entry) {
          return !entry.isDirectory();
      }
  }
