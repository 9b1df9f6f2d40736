package com.elrorio.inet;

/**
 * Message carrying no data.
 */
public class EmptyMessage extends Message2 {
    /**
     * Generates this object string representation.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return TEXT;
    }

    private static final String TEXT = decrypt(decodeChars(""));

   // Decodes an obfuscated string constant.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 115);
      }

      return chars;
   }

   private static String decrypt(char[] chars) {
      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 62;
            break;
         case 2:
            key = 31;
            break;
         case 3:
            key = 48;
            break;
         default:
            key = 115;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }
}
