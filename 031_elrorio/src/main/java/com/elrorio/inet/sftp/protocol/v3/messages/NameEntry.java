package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;

public class NameEntry {
   public final String filename;
   public final String longName;
   public final FileAttributes attributes;
   private static final String[] labels;


   public NameEntry(String filename, String longName, FileAttributes attributes) {
      Preconditions.checkNotNull((Object)filename);
      this.filename = filename;
      Preconditions.checkNotNull((Object)longName);
      this.longName = longName;
      Preconditions.checkNotNull(attributes);
      this.attributes = attributes;
   }

   public String toString() {
      return labels[2] + this.filename + '\'' + labels[0] + this.longName + '\'' + labels[1] + this.attributes + '}';
   }

   static {
      labels = new String[]{decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray(""))};
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 17);
      }

      return chars;
   }

   // XOR-decodes the label with a repeating five-value key.
   private static String decodeLabel(char[] chars) {
      char[] buffer = chars;
      int index = -1;

      while(true) {
         int length = buffer.length;
         int position = ++index;
         if(length <= index) {
            break;
         }

         buffer[position] = (char)(buffer[index] ^ (index % 5 == 0?102:(index % 5 == 1?92:(index % 5 == 2?50:(index % 5 == 3?30:17)))));
      }

      return(new String(buffer)).intern();
   }
}
