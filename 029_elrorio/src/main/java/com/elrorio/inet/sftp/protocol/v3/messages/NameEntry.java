package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.util.Preconditions;

public class NameEntry
{
   public final String filename;
   public final String longName;
   public final FileAttributes attributes;
   private static final String[] labels;

   public NameEntry(String filename, String longName, FileAttributes attributes)
   {
      Preconditions.checkNotNull((Object) filename);
      this.filename = filename;
      Preconditions.checkNotNull((Object) longName);
      this.longName = longName;
      Preconditions.checkNotNull(attributes);
      this.attributes = attributes;
   }

   @Override
   public String toString()
   {
      String[] labels = NameEntry.labels;
      return new StringBuilder().
         append(labels[0]).append(filename).append('\'').
         append(labels[2]).append(longName).append('\'').
         append(labels[1]).append(attributes).
         append('}').
         toString();
   }

   // Decodes the labels used by toString() from a packed string.
   static {
      String[] strings = new String[3];
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = 21;
      int position = -1;
      int key = 45;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 71;
               break;
            case 1:
               mask = 26;
               break;
            case 2:
               mask = 39;
               break;
            case 3:
               mask = 113;
               break;
            case 4:
               mask = 92;
               break;
            case 5:
               mask = 90;
               break;
            default:
               mask = 81;
               break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }
         strings[index++] = new String(chars).intern();
         if ((position += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(position);
      }
      labels = strings;
   }
}
