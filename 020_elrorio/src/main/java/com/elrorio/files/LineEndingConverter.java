package com.elrorio.files;

import com.elrorio.FileUtils;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;
import com.elrorio.util.LineReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LineEndingConverter {
	
   private String name;
   private static final String CR = "\r";
   
   private static final String LF = "\n";
 
   private static final String defaultDelimiter;
   
   private Set<FileChangeListener> listeners;
   
   public LineEndingConverter(String name) {
      this.name = name;
      
      listeners = new CopyOnWriteArraySet<FileChangeListener>();
   }
   
   public LineEndingConverter() {
      this(null);
   }
   
   public String getName() {
      return name;
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   public void addListener(FileChangeListener listener) {
      FtpEventListener.checkNotNull(listener);
      listeners.add(listener);
   }
   
   public void removeListener(FileChangeListener listener) {
      listeners.remove(listener);
   }

   public void convertToLf(File src, File dest) throws IOException {
		convertLineEndings(src, defaultDelimiter, dest, LF);
	}
   
   public void convertToLf(File file) throws IOException {
      convertLineEndings(file, defaultDelimiter, file, LF);
   }
   
   
   
   public void convertToCr(File src, File dest) throws IOException {
      convertLineEndings(src, defaultDelimiter, dest, CR);
   }
   
   public void convertToCr(File file) throws IOException {
      convertLineEndings(file, defaultDelimiter, file, CR);
   }

   
   
   public void convertFromLf(File src, File dest) throws IOException {
      convertLineEndings(src, LF, dest, defaultDelimiter);
   }
   
   public void convertFromLf(File file) throws IOException {
      convertLineEndings(file, LF, file, defaultDelimiter);
   }
   
   public void lfToCr(File src, File dest) throws IOException {
      convertLineEndings(src, LF, dest, CR);
   }
   
   public void lfToCr(File file) throws IOException {
      convertLineEndings(file, LF, file, CR);
   }

   public void convertFromCr(File src, File dest) throws IOException {
      convertLineEndings(src, CR, dest, defaultDelimiter);
   }
   
   public void convertFromCr(File file) throws IOException {
      convertLineEndings(file, CR, file, messages[1]);
   }
   
   public void crToLf(File src, File dest) throws IOException {
      convertLineEndings(src, CR, dest, LF);
   }
   
   public void crToLf(File file) throws IOException {
      convertLineEndings(file, CR, file, LF);
   }
   
   
   public void convertLineEndings(File src, String srcDelim, File dest, String destDelim)
   throws IOException {
      File realDest = dest;
      int[] state = StatusEvent.getState();
      boolean overwriteFile = false;
      
      if (state != null) {
	      if (src.equals(dest)) {
	         overwriteFile = true;
	         realDest = File.createTempFile(Long.toString(System.currentTimeMillis()), messages[4]);
	      }
      }
      else {
         realDest = src;
      }
   
      FileInputStream fis = null;
      FileOutputStream fos = null;
      
      try {
         fis = new FileInputStream(src);
         fos = new FileOutputStream(realDest);
         
         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, Charset.defaultCharset()));
         
         LineReader in = new LineReader(fis, srcDelim.toCharArray());
         
         String line;
         
         while ((line = in.readLine()) != null) {
            writer.write(line);
            if (state != null) {
               if (in.hasDelimiter()) {
                  writer.write(destDelim);
               }
            }
            else {
               FtpEventListener.setMarker("");
               break;
            }
         }
            
         writer.flush();
         writer.close();
            
         fis.close();
         fos.close();
            
         if (state == null) {
            return;
         }
         if (overwriteFile) {
            new FileUtils().movePath(realDest, dest);
         }
            
            
         notifyListeners(src, realDest);
         
      }
      
      finally {
         Guard.closeQuietly(fis);
         Guard.closeQuietly(fos);
      }
   }
   
   public String toString() {
      StringBuilder b = new StringBuilder();
      
      b.append(messages[0]);
      b.append(name);
      b.append('\'');
      b.append(messages[2]);
      b.append(listeners);
      b.append('}');
      
      return b.toString();
   }
   
   protected void notifyListeners(File src, File dest) {
      FileChangeEvent e;
      int[] state = StatusEvent.getState();
      e = new FileChangeEvent(this, src, dest);
      
      
      
      final Iterator<FileChangeListener> it = listeners.iterator();
      while (it.hasNext()) {
         it.next().fileChanged(e);
         if (state == null)
        	 break;
      }
   }

   private static final String[] messages;

   // decodes the string table; the second block uses its own key and chunk length
   static {
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int key = 111;
      int chunkLength = ' ';
      int pos = -1;
      boolean lastBlock = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 29;
                  break;
               case 1:
                  mask = 107;
                  break;
               case 2:
                  mask = 32;
                  break;
               case 3:
                  mask = 116;
                  break;
               case 4:
                  mask = 6;
                  break;
               case 5:
                  mask = 65;
                  break;
               default:
                  mask = 43;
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
         key = 3;
         chunkLength = 2;
         pos = -1;
      }
      messages = decoded;
      defaultDelimiter = messages[3];
   }
}
