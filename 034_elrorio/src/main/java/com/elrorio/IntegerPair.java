package com.elrorio;

import java.math.BigInteger;

public class IntegerPair implements RsaKey {
   private BigInteger first;
   private BigInteger second;
   private static final String label;

   public IntegerPair(String text) throws KeyFormatException {
      try {
         this.first = new BigInteger(text.substring(0, text.indexOf("")));
         this.second = new BigInteger(text.substring(text.indexOf("") + 1));
      } catch (Exception parseError) {
         throw new KeyFormatException(label);
      }
   }

   public BigInteger getFirst() {
      return this.first;
   }

   public BigInteger getSecond() {
      return this.second;
   }

   public String toSerialString() {
      return new String(this.first + "" + this.second);
   }

   private static char[] xorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 52);
      }

      return chars;
   }

   // Decodes the label with a five-character rotating XOR key.
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int pos = 0; pos < length; ++pos) {
         int key;
         switch(pos % 5) {
         case 0:
            key = 45;
            break;
         case 1:
            key = 74;
            break;
         case 2:
            key = 43;
            break;
         case 3:
            key = 96;
            break;
         default:
            key = 52;
            break;
         }

         chars[pos] = (char)(chars[pos] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      label = xorDecode(xorChars(""));
   }
}
