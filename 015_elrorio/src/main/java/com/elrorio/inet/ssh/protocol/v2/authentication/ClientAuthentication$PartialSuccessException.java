package com.elrorio.inet.ssh.protocol.v2.authentication;

public class ClientAuthentication$PartialSuccessException
        extends Exception {

  private static final String message = decode("");
  private static final long serialVersionUID = -7082299889016575025L;

  public ClientAuthentication$PartialSuccessException() {
    super(message);
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 117;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
