package com.elrorio.inet.cookie;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class DirectoryListingParser implements DateParser
{
   private MultiLineListingParser delegate = null;
   private static final String[] literals = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")};

   // literals are stored XOR-encoded
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 68;
            break;
          case 1:
            key = 106;
            break;
          case 2:
            key = 20;
            break;
          case 3:
            key = 104;
            break;
          default:
            key = 13;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public Enumeration parseListing(BufferedReader buffReader) throws java.io.IOException
   {
     Vector vector = new Vector();

     String line = buffReader.readLine();
     if (line != null)
     {
       if (Character.isDigit(line.charAt(0)))
       {
         FileEntry entry = parseLine(line);
         if (entry != null)
         {
           vector.addElement(entry);
         }
       }
       else
       {
         StringBuffer left = new StringBuffer();
         left.append(line);
         left.append(literals[0]);

         while ((line = buffReader.readLine()) != null)
         {
           left.append(line);
           left.append(literals[0]);
         }

         StringReader sReader = new StringReader(left.toString());
         delegate = new MultiLineListingParser();
         return delegate.parseListing(new BufferedReader(sReader));
       }
     }

     while ((line = buffReader.readLine()) != null)
     {
       FileEntry entry = parseLine(line);
       if (entry != null)
       {
         vector.addElement(entry);
       }
     }
     return vector.elements();
   }

   public Date parseDate(FileEntry fileEntry, TimeZone tZone, Locale local) throws java.text.ParseException
   {
     if (delegate == null)
     {
       SimpleDateFormat dFormat = null;
       if (local != null)
       {
         dFormat = new SimpleDateFormat(literals[4], local);
       }
       else
       {
         dFormat = new SimpleDateFormat(literals[4], Locale.US);
       }

       if (tZone != null)
       {
         dFormat.setTimeZone(tZone);
       }

       return dFormat.parse(fileEntry.getMonth() + " " + fileEntry.getDay());
     }
     else
     {
       return delegate.parseDate(fileEntry, tZone, local);
     }
   }

   public Date parseEntryDate(FileEntry param) throws ParseException
   {
      return parseDate(param, (TimeZone) null, (Locale) null);
   }

   private FileEntry parseLine(String line)
   {
      StringTokenizer st = new StringTokenizer(line);
      FileEntry entry = new FileEntry("", line, this);
      entry.setMonth(st.nextToken());
      entry.setDay(st.nextToken());
      String sizeMarker = st.nextToken();
      if (sizeMarker.equalsIgnoreCase(literals[3]))
      {
        entry.setDirectory(true);
      }
      else
      {
        entry.setSize(sizeMarker);
      }
      entry.setName(extractName(line));
      return entry;
   }

   private String extractName(String s)
   {
      int startPos = findNameStart(s);
      return s.substring(startPos);
   }

   private int findNameStart(String line)
   {
     int startPos = 0;
     int fieldCount = 0;
     StringTokenizer st = new StringTokenizer(line, " ", true /* return spaces too */);
     while (st.hasMoreElements())
     {
       String s = st.nextToken();

       // spaces advance the position by one, other tokens are counted as fields
       boolean isSpace = s.equals(" ");

       if (!isSpace)
       {
         fieldCount++;

         if (fieldCount == 4)
         {
           // the fourth field is the name
           break;
         }
       }

       startPos += isSpace? 1: s.length();
     }

     return startPos;
   }

   public Date parseDateString(String line) throws ParseException
   {
      if (delegate == null)
      {
        Date date = null;
        try
        {
          SimpleDateFormat formatter = new SimpleDateFormat(literals[2]);
          date = formatter.parse(line);
        }
        catch (ParseException e)
        {
          // try the 2nd format that can occur
          SimpleDateFormat formatter = new SimpleDateFormat(literals[1]);
          date = formatter.parse(line);
        }
        return date;
      }
      else
      {
        return delegate.parseDateString(line);
      }
   }
}
