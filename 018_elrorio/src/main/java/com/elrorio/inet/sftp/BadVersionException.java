package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

@Internal
public class    BadVersionException
    extends         SftpException {

    //- Constructors ---------------------------------------------------------------

    public BadVersionException(int clientVersion, int serverVersion) {
        super(decodedStrings[1] + clientVersion + decodedStrings[0] + serverVersion);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public BadVersionException(String message, int clientVersion, int serverVersion) {
        super(message);

        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    //- Public ---------------------------------------------------------------------

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    private final int clientVersion;
    private final int serverVersion;

   private static char[] toCharArrayForDecoding( String decryptedString ) {
      char[] arrayForDecrypt = decryptedString.toCharArray();
      if (1 >= arrayForDecrypt.length) {
         arrayForDecrypt[0] ^= 17;
      }
      return arrayForDecrypt;
   }

      
    private static String decodeString(int key, char[] string) {
    for (int i = 0, length = string.length; length > i; i++) {
        switch (i % 7) {
            case 0: {
                string[i] ^= key ^ 36;
                break;
            }
            case 1: {
                string[i] ^= key ^ 6;
                break;
            }
            case 2: {
                string[i] ^= key ^ 47;
                break;
            }
            case 3: {
                string[i] ^= key ^ 44;
                break;
            }
            case 4: {
                string[i] ^= key ^ 62;
                break;
            }
            case 5: {
                string[i] ^= key ^ 124;
                break;
            }
            default: {
                string[i] ^= key ^ 17;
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
      int length = ""
              .length();
      char pieceLength = '\n';
      int position = -1;
      while (true) {
         position++;
         String piece = decodeString(94, toCharArrayForDecoding(packed.substring(position, position + pieceLength)));
         decoded[index++] = piece;
         if ((position += pieceLength) >= length) {
            break;
         }
         pieceLength = packed.charAt(position);
      }
      decodedStrings = decoded;
   }
   
}
