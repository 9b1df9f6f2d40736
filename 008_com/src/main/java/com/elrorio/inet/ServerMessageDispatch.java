package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class ServerMessageDispatch extends MessageHandler2<AsyncResponseHandler> {
   private static final String strings;

   @Override
   public void dispatch(AsyncResponseHandler handler, AsyncMessageConnection<Message2> connection) {
      handler.handleResponse(this, connection);
   }

   @Override
   public String toString() {
      return strings;
   }

   // Undoes the extra XOR applied to single-character constants.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 27;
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
            key = 85;
            break;
         case 1:
            key = 20;
            break;
         case 2:
            key = 73;
            break;
         case 3:
            key = 37;
            break;
         default:
            key = 27;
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
