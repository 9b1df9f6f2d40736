package com.elrorio.inet.ftp;

public final class RestCommand extends com.elrorio.inet.ftp.codec.Command {
   private final int offset;
   private static final String[] strings = {decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};

   public RestCommand(com.elrorio.inet.ConnectionContext context, int offset) {
      super(context);
      com.elrorio.util.Assert.greaterOrEqual(offset, 0L, strings[0] + offset);
      this.offset = offset;
   }

   public int getOffset() {
      return this.offset;
   }

   @Override
   public String getName() {
      return strings[1];
   }

   @Override
   public String getParametersString() {
      return strings[2] + this.offset;
   }

   @Override
   protected void accept(com.elrorio.util.event.EventHandler handler) {
      ((RestHandler)handler).handle(this);
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 84;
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
            key = 95;
            break;
         case 1:
            key = 75;
            break;
         case 2:
            key = 1;
            break;
         case 3:
            key = 96;
            break;
         default:
            key = 84;
         }

         target[position] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }
}
