package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.ftp.FtpListEntry;
import com.elrorio.inet.ftp.FtpListParser;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

class FtpListingIterator implements Iterator<File> 
{
   private final CommonLineReader reader;
   private FtpListEntry nextEntry;
   final RemoteFile outer;
   private static final String[] STRINGS;

   // decodes the class's string table
   static
   {
      String[] strings = new String[3];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0002';
      int position = -1;
      while (true)
      {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch (index % 7)
            {
               case 0:
                  mask = 95;
                  break;
               case 1:
                  mask = 117;
                  break;
               case 2:
                  mask = 27;
                  break;
               case 3:
                  mask = 36;
                  break;
               case 4:
                  mask = 72;
                  break;
               case 5:
                  mask = 125;
                  break;
               default:
                  mask = 9;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (63 ^ mask));
            index++;
         }
         while (chars.length > index);
         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) >= dataLength)
         {
            break;
         }
         chunkLength = data.charAt(position);
      }
      STRINGS = strings;
   }

   private FtpListingIterator(RemoteFile remoteFile, CommonLineReader indexedLineReader)
   {
      outer = remoteFile;
      Parameters.assertNotNull(indexedLineReader);

      reader = indexedLineReader;

      advance();
   }

   @Override
   public boolean hasNext()
   {
      return nextEntry != null;
   }

   @Override
   public File next()
   {
      Parameters.assertStateValid(hasNext(), STRINGS[2]);

      String path = PathUtils.join(outer.path, nextEntry.name);
      File.Attributes attributes = outer.ftpAttributesOf(nextEntry);

      nextEntry = null;

      advance();
      return new RemoteFile(outer.client, outer.session, outer.options, path, attributes, outer.filter, outer.encoding, outer.timeZone, outer.listener);
   }

   @Override
   public void remove()
   {
      throw new UnsupportedOperationException();
   }

   // reads lines until the next entry that is not empty or STRINGS[0]
   private void advance()
   {
      Parameters[] state = Guard.getState();
      try
      {
         String line;
         while ((line = reader.readLine(StandardCharsets.UTF_8)) != null)
         {
            FtpListEntry fileInfo = FtpListParser.parse(line);
            if (state != null)
            { return; }

            if (!"".equals(fileInfo.name) && !STRINGS[0].equals(fileInfo.name))
            {
               nextEntry = fileInfo;
               if (state == null)
               { return; }
            }

            if (state != null)
            { return; }
         }
      }
      catch (Exception ex)
      {
         outer.onListingError(STRINGS[1], ex);
      }
   }
}
