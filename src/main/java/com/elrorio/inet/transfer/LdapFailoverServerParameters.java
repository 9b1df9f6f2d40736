package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class LdapFailoverServerParameters {

  public static final int DEFAULT_PORT = 389;

  private String host;
  private int    port;
  private static final String[] obfuscatedStrings = new String[]{
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer(""))
  };

  public LdapFailoverServerParameters() {
    this("", DEFAULT_PORT);
  }

  public LdapFailoverServerParameters(String host, int port) {
    Assert.notNull(host);
    this.host = host;
    Assert.isValidPort(port);
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    Assert.notNull(host);
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    Assert.isValidPort(port);
    this.port = port;
  }

  public String toString() {
    return "" + obfuscatedStrings[0] + host + '\'' + obfuscatedStrings[1] + port + '}';
  }

  private static char[] toCharBuffer(String sourceString) {
    char[] stringToCharArray = sourceString.toCharArray();
    if (stringToCharArray.length < 2 ) {
      stringToCharArray[0] ^= 0x23;
    }
    return stringToCharArray;
  }

  private static String decodeString(char[] stringCharArray) {
    int len = stringCharArray.length;
    char[] decodedCharArray = stringCharArray;
    for (int index = 0; len>index; index++) {
        char c = decodedCharArray[index];
        int maskCharCode;
        switch (index%5) {
            case 0: { maskCharCode = 0x48; break; }
            case 1: { maskCharCode = 0x2d; break; }
            case 2: { maskCharCode = 0x5e; break; }
            case 3: { maskCharCode = 0xd; break; }
            default: { maskCharCode = 0x23; }
        }
        decodedCharArray[index] = (char) (c ^ maskCharCode);
    }
    return new String(decodedCharArray).intern();
  }

}
