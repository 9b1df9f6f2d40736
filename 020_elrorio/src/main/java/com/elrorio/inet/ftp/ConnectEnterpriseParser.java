package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class ConnectEnterpriseParser implements FtpFileParser {
   private static final String[] dateFormats;

   @Override
   public Enumeration parse(BufferedReader reader) throws IOException {
      Vector retVector = new Vector();
      String line = "";
      FtpEventListener[] listeners = FtpEvent.getListeners();

      FtpFile file;
      while((line = reader.readLine()) != null) {
         file = this.parseLine(line);

         if (file != null) {
            retVector.add(file);
         }

         if (listeners == null) {
            break;
         }
      }

      return retVector.elements();
   }

   public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException {
      SimpleDateFormat format = null;
      FtpEventListener[] listeners = FtpEvent.getListeners();

      Date retDate;
      try {
         if (locale != null) {
            format = new SimpleDateFormat(dateFormats[4], locale);
         } else {
            format = new SimpleDateFormat(dateFormats[3], Locale.US);
         }

         if (timeZone != null) {
            format.setTimeZone(timeZone);
         }

         retDate = format.parse(file.getDate() + " " + file.getTime());
         GregorianCalendar retCal = new GregorianCalendar();
         int tempYear = retCal.get(1);
         retCal.setTime(retDate);
         retCal.set(1, tempYear);
         return retCal.getTime();
      } catch (ParseException e) {
         fallback: {
            if (listeners == null) {
               break fallback;
            }

            if (locale != null) {
               retDate = (new SimpleDateFormat(dateFormats[2], locale)).parse(file.getDate() + " " + file.getTime());
               if (listeners != null) {
                  return retDate;
               }
            }

            format = new SimpleDateFormat(dateFormats[5], Locale.US);
         }

         retDate = format.parse(file.getDate() + " " + file.getTime());
         return retDate;
      }
   }

   @Override
   public Date getDateTime(FtpFile file) throws ParseException {
      return this.getDateTime(file, (TimeZone)null, (Locale)null);
   }

   private FtpFile parseLine(String line) {
      StringTokenizer st = new StringTokenizer(line);
      StringBuffer filename = null;
      FtpEventListener[] listeners = FtpEvent.getListeners();
      if (st.countTokens() < 7) {
         return null;
      } else {
         FtpFile ret = new FtpFile("", line, this);
         ret.setPermission(st.nextToken());
         String temp = st.nextToken();
         ret.setOwner(st.nextToken());
         ret.setGroup(st.nextToken());
         ret.setFilesize(st.nextToken());
         temp = st.nextToken() + " " + st.nextToken();
         ret.setDate(temp);
         temp = st.nextToken();
         if (listeners != null) {
            if (temp.indexOf("") != -1) {
               ret.setTime(temp);
            } else {
               ret.setTime(dateFormats[1]);
            }
         }

         if (listeners == null) {
            ret.setTime(temp);
         }

         filename = new StringBuffer();

         while(st.hasMoreTokens()) {
            filename.append(st.nextToken());
            if (listeners == null) {
               return ret;
            }

            if (st.hasMoreTokens()) {
               filename.append(" ");
            }
         }

         ret.setFilename(filename.toString());
         return ret;
      }
   }

   @Override
   public Date getFileDate(String fileDateString) throws ParseException {
      Date retDate = null;

      try {
         SimpleDateFormat format = new SimpleDateFormat(dateFormats[0], Locale.US);
         retDate = format.parse(fileDateString);
         Calendar retCal = Calendar.getInstance();
         retCal.setTime(retDate);
         retCal.set(1, Calendar.getInstance().get(1));
         retDate = retCal.getTime();
      } catch (ParseException e) {
      }

      return retDate;
   }

   private static Exception passThrough(Exception exception) {
      return exception;
   }

   // Decodes the packed date format table.
   static {
      String[] entries = new String[6];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 5;
      int offset = -1;
      int key = 22;
      boolean lastPart = false;

      while(true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         for (int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 80;
               break;
            case 1:
               mask = 8;
               break;
            case 2:
               mask = 32;
               break;
            case 3:
               mask = 16;
               break;
            case 4:
               mask = 112;
               break;
            case 5:
               mask = 91;
               break;
            default:
               mask = 31;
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
         chunkLength = 12;
         offset = -1;
         key = 44;
         lastPart = true;
      }

      dateFormats = entries;
   }
}
