package com.elrorio.inet;

public class CountValue extends Data {

   public final int value;

   public CountValue(int value) {
      this.value = value;
   }

   @Override
   public String toString() {
      return encodedStrings + this.value + '}';
   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 116);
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
            key = 43;
            break;
         case 1:
            key = 81;
            break;
         case 2:
            key = 95;
            break;
         case 3:
            key = 75;
            break;
         default:
            key = 116;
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
