package com.elrorio.inet.ssh.protocol.v2.authentication;

public class ClientAuthentication$InvalidCredentialsException
        extends Exception {

  private static final String message = decode("");
  private static final long serialVersionUID = -5286313697452543134L;

  public ClientAuthentication$InvalidCredentialsException() {
    super(message);
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 95;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
