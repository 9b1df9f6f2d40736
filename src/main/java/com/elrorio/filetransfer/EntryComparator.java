package com.elrorio.filetransfer;

import java.util.Comparator;

public class EntryComparator implements Comparator<RemoteFileInfo> {
      @Override
      public int compare(RemoteFileInfo entry, RemoteFileInfo otherEntry) {
          if (entry.directory && !otherEntry.directory) {
              return -1;
          } else if (otherEntry.directory && !entry.directory) {
              return 1;
          } else {
              return entry.name.compareTo(otherEntry.name);
          }
      }
  }
