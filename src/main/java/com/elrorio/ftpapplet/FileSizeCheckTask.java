package com.elrorio.ftpapplet;

import java.io.File;

class FileSizeCheckTask implements Runnable {
  final File file;
  final LogPanel panel;
  private static final String[] messages = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
  };

  FileSizeCheckTask(LogPanel panel, File file) {
    this.panel = panel;
    this.file = file;
  }

  public void run()
  {
    if(file.length() <= (20 * 1048576L)) {
      panel.logArea.append(messages[4] + file.getPath()
                             + messages[2] +
                             System. getProperty(messages[3]));

      FileLoadWorker fileLoadWorker = new FileLoadWorker(this);

      fileLoadWorker.execute();
    }
    else {
      panel.logArea.append(messages[1] + file.getPath() + messages[0] +
                             System. getProperty(messages[3]));
    }
  }

  private static char[] encodeChars(String value) {
     char cAr[] = value.toCharArray();
     if (cAr.length < 2) {
         cAr[0] ^=  0x12;
  
     }
     return cAr;
  }

  private static String decodeString(char cAr[]){
     int len = cAr.length;
     for(int i = 0; i < len; i++) {
         char c = cAr[i];
         switch(i % 5) {
            case 0 : c ^= 0x11; break;
            case 1 : c ^= 0x21; break;
            case 2 : c ^= 0x09; break;
            case 3 : c ^= 0x33; break;
            default : c ^= 0x12; break;
         }
         cAr[i] = c;
     }
     return new String(cAr).intern();
  }
}
