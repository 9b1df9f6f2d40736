package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortStringCodec2 extends MessageCodec5 {
   private static final String strings;

   public Message2 read(InputStream stream) throws IOException {
      String text = ShortStringCodec.readBigEndianValue(strings, stream);
      return new TextMessage(text);
   }

   public void write(Message2 message, OutputStream stream) throws IOException {
      ShortStringCodec.writeBigEndianValue(((TextMessage)message).text, strings, stream);
   }

   // Undoes the extra XOR applied to single-character constants.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 79;
      }

      return chars;
   }

   // XORs each character with a five-key cycle and interns the result.
   private static String decodeString(char[] encoded) {
      char[] chars = encoded;
      int length = encoded.length;

      for(int index = 0; length > index; ++index) {
         int current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 105;
            break;
         case 1:
            key = 48;
            break;
         case 2:
            key = 88;
            break;
         case 3:
            key = 69;
            break;
         default:
            key = 79;
         }

         current ^= key;
         chars[index] = (char)current;
      }

      return (new String(chars)).intern();
   }

   static {
      strings = decodeString(decodeChars(""));
   }
}
