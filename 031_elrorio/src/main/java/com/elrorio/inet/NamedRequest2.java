package com.elrorio.inet;

public class NamedRequest2 extends DispatchableMessage<RequestHandler4> {

    public final String value;

    public NamedRequest2(String value) {
        com.elrorio.Preconditions.checkNotNull((Object) value);
        this.value = value;
    }

    @Override
    public void handle(RequestHandler4 handler, com.elrorio.MessageWriter<Message2> writer) {
        handler.handle(this, writer);
    }

    private static final String PREFIX = decrypt(decodeChars(""));

    /**
     * Method toString.
     * @return String
     */
    @Override
    public String toString() {
        return PREFIX + value + '\'' + '}';
    }

   // Decodes an obfuscated string constant.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 124);
      }

      return chars;
   }

   private static String decrypt(char[] chars) {
      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 71;
            break;
         case 1:
            key = 122;
            break;
         case 2:
            key = 39;
            break;
         case 3:
            key = 93;
            break;
         default:
            key = 124;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }
}
