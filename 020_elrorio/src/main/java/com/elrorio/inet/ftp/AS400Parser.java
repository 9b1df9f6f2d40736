package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser implements FtpFileParser {
   private static final String[] skipEntries;
   private static final String currentDirToken;
   private static final String parentDirToken;

   @Override
   public Enumeration parse(BufferedReader reader) throws IOException {
      FtpEventListener[] listener = FtpEvent.getListeners();
      Vector files = new Vector();

      String line;
      FtpFile ftpFile;
      while((line = reader.readLine()) != null) {
         ftpFile = this.parseLine(line);

         if (ftpFile != null) {
            files.add(ftpFile);
         }

         if (listener == null) {
            break;
         }
      }

      return files.elements();
   }

   private FtpFile parseLine(String line) {
      StringTokenizer st = new StringTokenizer(line);
      FtpEventListener[] listeners = FtpEvent.getListeners();
      if (st.countTokens() < 6) {
         return null;
      } else {
         FtpFile ret = new FtpFile("", line, this);
         ret.setGroup(st.nextToken());
         ret.setFilesize(st.nextToken());
         ret.setDate(st.nextToken());
         ret.setTime(st.nextToken());
         String filename = st.nextToken();
         if (listeners != null) {
            if (this.isSkippable(filename)) {
               return null;
            }

            ret.setDirectory(this.isFile(filename));
         }

         filename = this.joinRemainingTokens(st);
         ret.setFilename(filename);
         return ret;
      }
   }

   private String joinRemainingTokens(StringTokenizer st) {
      String filename = "";
      FtpEventListener[] listeners = FtpEvent.getListeners();

      while(st.hasMoreElements()) {
         String joined = filename + " " + st.nextToken();
         if (listeners == null) {
            return joined;
         }

         filename = joined;
      }

      return filename.trim();
   }

   private boolean isFile(String entry) {
      boolean dir = entry.startsWith(skipEntries[4]);
      FtpEventListener[] listeners = FtpEvent.getListeners();
      if (listeners == null) {
         return dir;
      } else {
         return !dir;
      }
   }

   private boolean isSkippable(String filename) {
      boolean equals = true;
      FtpEventListener[] listeners = FtpEvent.getListeners();
      equals = filename.equals(skipEntries[0]);
      if (listeners == null) {
         return equals;
      } else if (!equals) {
         equals = filename.equals(skipEntries[1]);
         if (listeners == null) {
            return equals;
         } else {
            return !equals;
         }
      } else {
         return false;
      }
   }

   @Override
   public Date getFileDate(String fileDateString) throws ParseException {
      SimpleDateFormat format = null;

      Date retDate;
      try {
         format = new SimpleDateFormat(skipEntries[6]);
         retDate = format.parse(fileDateString);
      } catch (ParseException e) {
         format = new SimpleDateFormat(skipEntries[7]);
         retDate = format.parse(fileDateString);
      }

      return retDate;
   }

   @Override
   public Date getDateTime(FtpFile file) throws ParseException {
      SimpleDateFormat format = null;

      Date retDate;
      try {
         format = new SimpleDateFormat(skipEntries[2]);
         retDate = format.parse(file.getDate() + " " + file.getTime());
      } catch (ParseException e) {
         format = new SimpleDateFormat(skipEntries[5]);
         retDate = format.parse(file.getDate() + " " + file.getTime());
      }

      return retDate;
   }

   private static IOException passThrough(IOException exception) {
      return exception;
   }

   // Decodes the packed string table.
   static {
      String[] entries = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 4;
      int offset = -1;
      int key = 67;
      boolean lastPart = false;

      while(true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         for (int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 22;
               break;
            case 1:
               mask = 98;
               break;
            case 2:
               mask = 15;
               break;
            case 3:
               mask = 11;
               break;
            case 4:
               mask = 21;
               break;
            case 5:
               mask = 17;
               break;
            default:
               mask = 32;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
         }

         entries[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = 8;
         offset = -1;
         key = 10;
         lastPart = true;
      }

      skipEntries = entries;
      currentDirToken = entries[3];
      parentDirToken = entries[1];
   }
}
