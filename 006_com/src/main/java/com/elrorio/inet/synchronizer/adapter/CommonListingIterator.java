package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.LsEntry;
import com.elrorio.util.LsEntryParser;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

class CommonListingIterator implements Iterator<File> 
{
   private final CommonLineReader reader;
   private LsEntry nextEntry;
   final RemoteFile owner;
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
                  mask = 24;
                  break;
               case 1:
                  mask = 123;
                  break;
               case 2:
                  mask = 35;
                  break;
               case 3:
                  mask = 84;
                  break;
               case 4:
                  mask = 83;
                  break;
               case 5:
                  mask = 42;
                  break;
               default:
                  mask = 113;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (95 ^ mask));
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

   private CommonListingIterator(RemoteFile owner, CommonLineReader reader)
   {
      this.owner = owner;
      Parameters.assertNotNull(reader);
      this.reader = reader;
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
      Parameters.assertStateValid(hasNext(), STRINGS[1]);
      String path = PathUtils.join(owner.path, nextEntry.name);
      File.Attributes attributes = owner.attributesOf(nextEntry);
      nextEntry = null;
      advance();
      return new RemoteFile(owner.client, owner.session, owner.options, path, attributes, owner.filter, owner.encoding, owner.timeZone, owner.listener);
   }

   @Override
   public void remove()
   {
      throw new UnsupportedOperationException();
   }

   // reads lines until the next entry that is not empty or STRINGS[0]; unparsable lines are skipped
   private void advance()
   {
      Parameters[] state = Guard.getState();
      try
      {
         String line;
         while ((line = reader.readLine(StandardCharsets.UTF_8)) != null)
         {
            try
            {
               LsEntry entry = LsEntryParser.parse(line);
               if (state != null)
               { return; }

               if ("".equals(entry.name) || STRINGS[0].equals(entry.name))
               { continue; }

               nextEntry = entry;
            }
            catch (IOException ioEx)
            {
               if (state != null)
               { return; }
               continue;
            }
            if (state == null)
            { return; }
         }
      }
      catch (Exception ex)
      {
         owner.onListingError(STRINGS[2], ex);
      }
   }
}
