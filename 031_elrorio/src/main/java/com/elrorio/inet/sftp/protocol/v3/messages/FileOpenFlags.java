package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileOpenFlags {
   public final boolean read;
   public final boolean write;
   public final boolean append;
   public final boolean create;
   public final boolean truncate;
   public final boolean exclusively;
   private static final String[] labels;


   public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate, boolean exclusively) {
      this.read = read;
      this.write = write;
      this.append = append;
      this.create = create;
      this.truncate = truncate;
      this.exclusively = exclusively;
   }

   public String toString() {
      return labels[1] + this.read + labels[5] + this.write + labels[0] + this.append + labels[3] + this.create + labels[2] + this.truncate + labels[4] + this.exclusively + '}';
   }

   static {
      labels = new String[]{decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray("")), decodeLabel(toCharArray(""))};
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 54);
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

         buffer[position] = (char)(buffer[index] ^ (index % 5 == 0?64:(index % 5 == 1?21:(index % 5 == 2?125:(index % 5 == 3?95:54)))));
      }

      return(new String(buffer)).intern();
   }
}
