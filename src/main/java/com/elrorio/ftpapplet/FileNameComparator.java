package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
   final FileTreeDialog panel;

   FileNameComparator(FileTreeDialog panel) {
      this.panel = panel;
   }

   public int compare(Object o1, Object o2) {
      if (o1 instanceof File && o2 instanceof File) {
         return ((File)o1).compareTo((File)o2);
      } else if (o1 instanceof String && o2 instanceof String) {
         return ((String)o1).compareTo((String)o2);
      } else {
         return 0;
      }
   }
}
