package com.elrorio.files;

import com.elrorio.util.FtpEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DirectoryWatchThread extends Thread {
   
   private Map[] existingFiles;
   
   private Map[] knownFiles;
   
   private Map[] knownTimes;
   
   final DirectoryWatcher owner;

   DirectoryWatchThread(DirectoryWatcher owner) {
      this.owner = owner;
      existingFiles = new HashMap[DirectoryWatcher.getDirectories(owner).length];
      int[] state = StatusEvent.getState();
      
      knownFiles = new HashMap[DirectoryWatcher.getDirectories(owner).length];
      knownTimes = new HashMap[DirectoryWatcher.getDirectories(owner).length];
      
      
      
      if (FtpEventListener.getMarker() != null) 
    	  StatusEvent.setState(new int[1]);
   }
   
   public void run() {
      
      DirectoryWatcher.setRunning(owner, true);
      int[] state = StatusEvent.getState();
      
      boolean printStatus = true;
      
       
      
      for (int d = 0; d < DirectoryWatcher.getDirectories(owner).length; ++d) {
         existingFiles[d] = new HashMap();
         knownFiles[d] = new HashMap();
         knownTimes[d] = new HashMap();
         if (state == null) {
            printStatus = false;
            break;
         }
      }
      

    
      while (true) {
         if (printStatus)
            System.out.println(messages[1]);
         printStatus = true;

         for (int f = 0; f < DirectoryWatcher.getDirectories(owner).length; ++f) {
            File[] files = DirectoryWatcher.getDirectories(owner)[f].listFiles();
            
            
            if (state != null) {
               existingFiles[f].clear();
           
               if (files != null) {
                  for (int i = 0; i < files.length; ++i) {
                     if (files[i].isFile()) {
                        existingFiles[f].put(files[i].getName(), files[i]);
                     }
                  }
               }
            }
            
            for (Iterator e = existingFiles[f].keySet().iterator(); e.hasNext();) {
               String s = (String) e.next();
               boolean isKnownFile = knownFiles[f].containsKey(s);
               
               if (isKnownFile == false)
                  System.out.println(messages[0]);
               if (state == null)
                  break;
            }
            
            for (Iterator k = knownFiles[f].keySet().iterator(); k.hasNext();) {
               String s = (String) k.next();
               if (state != null) {
                  boolean wasDeleted = ((existingFiles[f].containsKey(s)) == false);
                  if (wasDeleted) {
                     System.out.println(messages[2]);
                     continue;
                  }
               }
               
               File knownFile = (File) existingFiles[f].get(s);

               Long knownTime = (Long) knownTimes[f].get(s);
               
               if (knownTime.longValue() != knownFile.lastModified()) {
                  System.out.println(messages[3]);
               }
               if (state == null)
                  break;
            }
            

            knownFiles[f].clear();
            knownFiles[f].putAll(existingFiles[f]);
            
            knownTimes[f].clear();
            for (Iterator h = existingFiles[f].keySet().iterator(); h.hasNext();) {
               String s = (String) h.next();
               
               File modifiedTimeFile = (File) existingFiles[f].get(s);
               
               knownTimes[f].put(s, modifiedTimeFile.lastModified());
               
               if (state == null)
                  break;
            }
            if (state == null)
               break;
         }
         
         try {
            Thread.sleep(DirectoryWatcher.getInterval(owner));
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }

   private static final String[] messages;

   // decodes the string table; the second block uses its own key and chunk length
   static {
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int key = 110;
      int chunkLength = '\u000e';
      int pos = -1;
      boolean lastBlock = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 5;
                  break;
               case 1:
                  mask = 69;
                  break;
               case 2:
                  mask = 66;
                  break;
               case 3:
                  mask = 99;
                  break;
               case 4:
                  mask = 104;
                  break;
               case 5:
                  mask = 122;
                  break;
               default:
                  mask = 9;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < data.length()) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastBlock)
            break;
         lastBlock = true;
         data = "";
         key = 15;
         chunkLength = '\f';
         pos = -1;
      }
      messages = decoded;
   }
}
