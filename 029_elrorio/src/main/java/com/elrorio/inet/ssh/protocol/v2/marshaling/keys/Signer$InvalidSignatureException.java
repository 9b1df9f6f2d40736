package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.util.ExceptionMarker;

@ExceptionMarker
public class Signer$InvalidSignatureException extends Exception {

  private static final String message;
  // decodes the packed message text
  static {
    char[] enc = "".toCharArray();
    for (int i = 0; i < enc.length; i++) {
      int key;
      switch (i % 7) {
        case 0: key = 125; break;
        case 1: key = 68; break;
        case 2: key = 79; break;
        case 3: key = 24; break;
        case 4: key = 33; break;
        case 5: key = 24; break;
        default: key = 65; break;
      }
      enc[i] = (char) (enc[i] ^ (83 ^ key));
    }
    message = new String(enc).intern();
  }

  public Signer$InvalidSignatureException() {
    super(message);
  }
}
