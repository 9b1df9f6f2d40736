package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.Internal;

@Internal
public class ErrorData {
   public ErrorCode code;
   public String message;
   public String details;
   
   public ErrorData(ErrorCode code, String message, String details) {
      this.code = code;
      this.message = message;
      this.details = details;
   }

   public ErrorData() {}

   @Override
   public String toString() {
      return decodedStrings[0] + code + '\'' + decodedStrings[2] + message + '\'' + decodedStrings[1] + details + '\'' + '}';
   }

   private static char[] toCharArrayForDecoding(String decryptedString) {
      char[] arrayForDecrypt = decryptedString.toCharArray();
      if (1 >= arrayForDecrypt.length) {
         arrayForDecrypt[0] ^= 97;
      }
      return arrayForDecrypt;
   }

   private static String decodeString(int key, char[] string) {
      for (int i = 0, length = string.length; length > i; i++) {
         switch (i % 7) {
            case 0: {
               string[i] ^= key ^ 16;
               break;
            }
            case 1: {
               string[i] ^= key ^ 94;
               break;
            }
            case 2: {
               string[i] ^= key ^ 3;
               break;
            }
            case 3: {
               string[i] ^= key ^ 26;
               break;
            }
            case 4: {
               string[i] ^= key ^ 31;
               break;
            }
            case 5: {
               string[i] ^= key ^ 60;
               break;
            }
            default: {
               string[i] ^= key ^ 97;
               break;
            }
         }
      }

      return new String(string).intern();
   }

   private static final String[] decodedStrings;

   // Splits the packed table into length-prefixed pieces and decodes each one
   static {
      String[] decoded = new String[3];
      int index = 0;
      String packed = "";
      int length = "".length();
      char pieceLength = '\u0011';
      int position = -1;
      while (true) {
         position++;
         String piece = decodeString(71, toCharArrayForDecoding(packed.substring(position, position + pieceLength)));
         decoded[index++] = piece;
         if ((position += pieceLength) >= length) {
            break;
         }
         pieceLength = packed.charAt(position);
      }
      decodedStrings = decoded;
   }
}
