package com.elrorio.ftpapplet;

import java.io.File;

class FileSizeCheckTask implements Runnable
{
  final TransferPanel transferPanel;
  final File file;
  
  private static final String[] messages = {
    decode (toChars ("")),
    decode (toChars ("")),
    decode (toChars ("")),
    decode (toChars ("")),
    decode (toChars (""))
  };
  
  FileSizeCheckTask (TransferPanel transferPanel, File file)
  {
    this.transferPanel = transferPanel;
    this.file = file;
  }
  
  public void run()
  {
    // files up to 20 megabytes are loaded
    if (file.length() <= 1024*1024*20) {
      transferPanel.logArea.append (messages[2] + file.getPath() 
  			   +  messages[3] + System.getProperty (messages[4]));
  	  (new FileLoadWorker (this)).execute();
      if (FlowState.mode == 0) {
        return;
      }
    }
    
    transferPanel.logArea.append (messages[1] + file.getPath()
           +  messages[0] + System.getProperty (messages[4]));
  }

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x13;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 106; break;
        case 1: key = 40; break;
        case 2: key = 13; break;
        case 3: key = 98; break;
        default: key = 19; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
