package com.elrorio.files;

class FileWatchThread extends Thread {
   
   final FileWatcher owner;
   
   FileWatchThread(FileWatcher owner) {
      this.owner = owner;
   }
   
   public void run() {
      FileWatcher.setRunning(owner, true);
      int[] state = StatusEvent.getState();
      
      long knownModifiedTime = FileWatcher.getFile(owner).lastModified();
      
      
      while (true) {
         try {
            if (FileWatcher.isRunning(owner)) {
               System.out.println(messages[0]);
               
               if (state != null) {
                  if (FileWatcher.getFile(owner).exists()) {
                     long modifiedTime = FileWatcher.getFile(owner).lastModified();
                     if (modifiedTime != knownModifiedTime) {
                        knownModifiedTime = modifiedTime;
                        System.out.println(messages[2]);
                     }
                     if (state != null)
                        Thread.sleep(FileWatcher.getInterval(owner));
                  }
                  else {
                     System.out.println(messages[1]);
                     FileWatcher.setRunning(owner, false);
                     return;
                  }
               }
               else
                  return;
               }
            else
               return;
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private static final String[] messages;

   // decodes the string table
   static {
      String[] decoded = new String[3];
      int count = 0;
      String data = "";
      int key = 54;
      int chunkLength = '\r';
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 3;
                  break;
               case 1:
                  mask = 26;
                  break;
               case 2:
                  mask = 35;
                  break;
               case 3:
                  mask = 76;
                  break;
               case 4:
                  mask = 49;
                  break;
               case 5:
                  mask = 94;
                  break;
               default:
                  mask = 124;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < data.length()) {
            chunkLength = data.charAt(pos);
            continue;
         }
         break;
      }
      messages = decoded;
   }
}
