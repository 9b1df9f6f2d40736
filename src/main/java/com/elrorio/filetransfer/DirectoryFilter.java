package com.elrorio.filetransfer;

final class DirectoryFilter implements EntryFilter {
      @Override
      public boolean accept(RemoteFileInfo entry) {
          return entry.isDirectory();
      }
  }
