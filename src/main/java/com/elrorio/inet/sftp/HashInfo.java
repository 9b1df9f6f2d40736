package com.elrorio.inet.sftp;

import com.elrorio.Preconditions;

import java.util.Arrays;

public class    HashInfo {

    //- Constructors ---------------------------------------------------------------

    public HashInfo(String algorithmName, byte[] hash) {
        Preconditions.requireNonNull((Object) algorithmName);

        this.algorithmName = algorithmName;

        Preconditions.requireNonNull(hash);

        this.hash = hash;
    }

    //- Public ---------------------------------------------------------------------

    @Override
    public String toString() {
        return decodedStrings[1] + algorithmName + '\'' +
               decodedStrings[0] + Arrays.toString(hash) +
               '}';
    }

    public final String algorithmName;
    public final byte[] hash;

   private static char[] toCharArrayForDecoding( String decryptedString ) {
      char[] arrayForDecrypt = decryptedString.toCharArray();
      if (1 >= arrayForDecrypt.length) {
         arrayForDecrypt[0] ^= 39;
      }
      return arrayForDecrypt;
   }
      
    private static String decodeString(int key, char[] string) {
    for (int i = 0, length = string.length; length > i; i++) {
        switch (i % 7) {
            case 0: {
                string[i] ^= key ^ 51;
                break;
            }
            case 1: {
                string[i] ^= key ^ 66;
                break;
            }
            case 2: {
                string[i] ^= key ^ 127;
                break;
            }
            case 3: {
                string[i] ^= key ^ 50;
                break;
            }
            case 4: {
                string[i] ^= key ^ 32;
                break;
            }
            case 5: {
                string[i] ^= key ^ 42;
                break;
            }
            default: {
                string[i] ^= key ^ 39;
                break;
            }
        }
    }
      
    return new String(string).intern();
  }

   private static final String[] decodedStrings;

   // Splits the packed table into length-prefixed pieces and decodes each one
   static {
      String[] decoded = new String[2];
      int index = 0;
      String packed = "";
      int length = "".length();
      char pieceLength = '\u0007';
      int position = -1;
      while (true) {
         position++;
         String piece = decodeString(108, toCharArrayForDecoding(packed.substring(position, position + pieceLength)));
         decoded[index++] = piece;
         if ((position += pieceLength) >= length) {
            break;
         }
         pieceLength = packed.charAt(position);
      }
      decodedStrings = decoded;
   }
   
}
