package com.elrorio.inet.ftp;

/**
 * Command carrying a FileInfoRecord
 *
 */
public final class FileSpecCommand extends com.elrorio.inet.ftp.codec.Command {
   private final FileInfoRecord spec;
   private static final String[] strings = {decodeString(toChars("")), decodeString(toChars(""))};

   public FileSpecCommand(com.elrorio.inet.ConnectionContext context, FileInfoRecord spec) {
      super(context);
      com.elrorio.util.Assert.notNull(spec);
      this.spec = spec;
   }

   public FileInfoRecord getSpec() {
      return this.spec;
   }

   @Override
   public String getName() {
      return strings[0];
   }

   @Override
   public String getParametersString() {
      return strings[1] + HostAddressCodec.encode(this.spec);
   }

   @Override
   protected void accept(com.elrorio.util.event.EventHandler handler) {
      ((FileSpecCommandHandler)handler).handle(this);
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 20;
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
            key = 83;
            break;
         case 1:
            key = 82;
            break;
         case 2:
            key = 53;
            break;
         case 3:
            key = 25;
            break;
         default:
            key = 20;
         }

         target[position] = (char)(current ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }
}
