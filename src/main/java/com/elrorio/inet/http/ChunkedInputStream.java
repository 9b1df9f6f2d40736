package com.elrorio.inet.http;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

class ChunkedInputStream
   extends FilterInputStream
{

   static private final String terminator;
   static private final String[] strings;

   private DataInputStream dataIn;
   private int contentLength;
   private byte singleByte[] = new byte[1];
   private int chunkRemaining = 0;
   private Vector footerNames = null;
   private Vector footerValues = null;

   ChunkedInputStream(InputStream in)
   {
      super(new DataInputStream(in));
      dataIn = (DataInputStream)super.in;
      contentLength = 0;
   }

   @Override
   public int read() throws IOException
   {
      int count = read(singleByte, 0, 1);
      if (count == -1)
      {
         return -1;
      }
      return singleByte[0] & 0xFF;
   }

   @Override
   public int read(byte buf[], int bufPos, int bufLen) throws IOException
   {
      if (chunkRemaining == 0)
      {
         readChunkSize();
         if (chunkRemaining == 0)
         {
            return -1;
         }
      }
      int count = dataIn.read(buf, bufPos, Math.min(chunkRemaining, bufLen));
      if (count != -1)
      {
         chunkRemaining -= count;
      }
      return count;
   }


   private void readChunkSize() throws IOException
   {
      String line = readLine();
      while (line.length() == 0)
      {
         line = readLine();
      }
      String s = line.trim();
      try {
         chunkRemaining = Integer.parseInt(s, 16);
      }
      catch (NumberFormatException e) {
         throw new IOException(strings[1]);
      }
      contentLength += chunkRemaining;
      // a zero-sized chunk ends the body and is followed by the footers
      if (chunkRemaining == 0)
      {
         readFooters();
      }
   }

   private void readFooters() throws IOException
   {
      footerNames = new Vector();
      footerValues = new Vector();
      while (true)
      {
         String s = readLine();
         if (s.length() == 0)
         {
            return;
         }
         int colon = s.indexOf(':');
         if (colon != -1)
         {
            String name = s.substring(0, colon).toLowerCase(Locale.ENGLISH).trim();
            String value = s.substring(colon + 1);
            value = value.trim();
            footerNames.addElement(name.toLowerCase(Locale.ENGLISH));
            footerValues.addElement(value);
         }
      }
   }

   public String getFooter(String key)
   {
      if (!isDone())
      {
         return null;
      }
      int index = footerNames.indexOf(key.toLowerCase(Locale.ENGLISH));
      if (index == -1)
      {
         return null;
      }
      return (String)footerValues.elementAt(index);
   }

   public Enumeration getFooters()
   {
      if (!isDone())
      {
         return null;
      }
      return footerNames.elements();
   }

   public int getContentLength()
   {
      if (!isDone())
      {
         return -1;
      }
      return contentLength;
   }

   public boolean isDone()
   {
      return footerNames != null;
   }

   private String readLine() throws IOException
   {
      StringBuffer buf = new StringBuffer();
      int matched = 0;
      while (matched != terminator.length())
      {
         int ch = dataIn.read();
         if (ch == -1)
         {
            break;
         }
         ch = (char)ch;
         if (ch == terminator.charAt(matched))
         {
            matched++;
            continue;
         }
         // a partly matched terminator turned out to be line content
         if (matched > 0)
         {
            buf.append(terminator.substring(0, matched));
            matched = 0;
         }
         buf.append((char)ch);
      }
      return buf.toString();
   }



   // decodes the string table
   static {
     String[] table = new String[2];
     int count = 0;
     String encoded = "";
     int encodedLength = "".length();
     int partLength = 2;
     int pos = -1;
     while(true)
     {
       pos++;
       char part[] = encoded.substring(pos, pos + partLength).toCharArray();
       for(int k = 0; k < part.length; k++)
       {
         int key;
         switch(k % 7)
         {
           case 0:
             key = 0x48;
             break;
           case 1:
             key = 0x08;
             break;
           case 2:
             key = 0x7c;
             break;
           case 3:
             key = 0x01;
             break;
           case 4:
             key = 0x3d;
             break;
           case 5:
             key = 0x1a;
             break;
           default:
             key = 0x70;
             break;
         }
         part[k] = (char)(part[k] ^ (126 ^ key));
       }
       table[count++] = new String(part).intern();
       if((pos += partLength) < encodedLength)
       {
         partLength = encoded.charAt(pos);
         continue;
       }
       break;
     }
     strings = table;
     terminator = new String(strings[0]);
   }
}
