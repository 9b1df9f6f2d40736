package com.elrorio.inet;

public class IntValue2 extends Visitable<RequestHandler> {

   public final int value;

   public IntValue2(int value) {
      this.value = value;
   }

   @Override
   public void accept(RequestHandler handler, com.elrorio.Callback<Data> callback) {
      handler.handle(this, callback);
   }

   @Override
   public String toString() {
      return encodedStrings + this.value + '}';
   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 110);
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
            key = 58;
            break;
         case 1:
            key = 71;
            break;
         case 2:
            key = 3;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 110;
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
