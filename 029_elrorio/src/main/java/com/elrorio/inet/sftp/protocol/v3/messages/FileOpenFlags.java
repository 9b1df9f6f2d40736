package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileOpenFlags
{
   public final boolean read;
   public final boolean write;
   public final boolean append;
   public final boolean create;
   public final boolean truncate;
   public final boolean exclusively;
   private static final String[] labels;

   public FileOpenFlags(boolean readpresent, boolean writepresent, boolean appendpresent,
                        boolean createpresent, boolean truncatepresent, boolean exclusivelypresent)
   {
      read = readpresent;
      write = writepresent;
      append = appendpresent;
      create = createpresent;
      truncate = truncatepresent;
      exclusively = exclusivelypresent;
   }

   @Override
   public String toString()
   {
      String[] labels = FileOpenFlags.labels;
      return new StringBuilder().
         append(labels[1]).append(read).
         append(labels[0]).append(write).
         append(labels[5]).append(append).
         append(labels[2]).append(create).
         append(labels[4]).append(truncate).
         append(labels[3]).append(exclusively).
         append('}').
         toString();
   }

   // Decodes the labels used by toString() from two packed strings.
   static {
      String[] strings = new String[6];
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = 8;
      int position = -1;
      int key = 18;
      boolean lastPacked = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 108;
               break;
            case 1:
               mask = 34;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 45;
               break;
            case 5:
               mask = 10;
               break;
            default:
               mask = 53;
               break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }
         strings[index++] = new String(chars).intern();
         if ((position += partLength) < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }
         if (lastPacked) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         partLength = 11;
         position = -1;
         key = 105;
         lastPacked = true;
      }
      labels = strings;
   }
}
