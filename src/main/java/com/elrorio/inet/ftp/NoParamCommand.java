package com.elrorio.inet.ftp;

/**
 * Command without any params
 *
 */
public final class NoParamCommand extends com.elrorio.inet.ftp.codec.Command {
   private static final String strings = decodeString(toChars(""));

   public NoParamCommand(com.elrorio.inet.ConnectionContext context) {
      super(context);
   }

   @Override
   public String getName() {
      return strings;
   }

   @Override
   public String getParametersString() {
      return "";
   }

   @Override
   protected void accept(com.elrorio.util.event.EventHandler handler) {
      ((FtpCommandHandler2)handler).handle(this);
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 74;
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
            key = 99;
            break;
         case 1:
            key = 71;
            break;
         case 2:
            key = 118;
            break;
         case 3:
            key = 65;
            break;
         default:
            key = 74;
         }

         target[position] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }
}
