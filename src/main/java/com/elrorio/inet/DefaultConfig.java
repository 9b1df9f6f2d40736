package com.elrorio.inet;

public class DefaultConfig extends TransferException {

   private static final long serialVersionUID = 4751091155634797096L;

public DefaultConfig() {
		super(encodedStrings);
	}

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 15);
      }

      return chars;
   }

   // XOR-decodes the characters with a rotating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 29;
            break;
         case 1:
            key = 101;
            break;
         case 2:
            key = 44;
            break;
         case 3:
            key = 72;
            break;
         default:
            key = 15;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars).intern();
   }
   
   private static final String encodedStrings;
   
   static {
      encodedStrings = decodeString(toCharBuffer(""));
   }
}
