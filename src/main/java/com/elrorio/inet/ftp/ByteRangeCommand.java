package com.elrorio.inet.ftp;

/**
 * Command representing a range of bytes within a file.
 *
 */
public final class ByteRangeCommand extends com.elrorio.inet.ftp.codec.Command {
   private final String path;
   private final Long start;
   private final Long end;
   private static final String[] strings = {decodeString(toChars("")),
         decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
         decodeString(toChars(""))};

   /**
    * Creates a byte range command.
    */
   public ByteRangeCommand(com.elrorio.inet.ConnectionContext context, String path, Long start, Long end) {
      super(context);
      com.elrorio.util.Assert.isValidString(path);
      this.path = path;
      if (start != null) {
         com.elrorio.util.Assert.inRangeInclusive(start, 0L, end, strings[4]);
      }

      if (end != null) {
         com.elrorio.util.Assert.greaterOrEqual(end, 0L, strings[4]);
      }

      this.start = start;
      this.end = end;
   }

   public String getPath() {
      return this.path;
   }

   public Long getStart() {
      return this.start;
   }

   public Long getEnd() {
      return this.end;
   }

   @Override
   public String getName() {
      return strings[3];
   }

   @Override
   public String getParametersString() {
      return strings[1] + this.path + strings[2] + this.start + strings[0] + this.end;
   }

   @Override
   protected void accept(com.elrorio.util.event.EventHandler handler) {
      ((ByteRangeHandler)handler).handle(this);
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 39;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         length = length;
         char[] target = chars;
         int position = index;
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 87;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 13;
            break;
         case 3:
            key = 96;
            break;
         default:
            key = 39;
         }

         target[position] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }
}
