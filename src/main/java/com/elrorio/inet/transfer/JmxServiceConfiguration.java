package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;

public class JmxServiceConfiguration {

  private boolean enabled;
  private String  host;
  private int     port;
  private String  username;
  private String  password;
  private static final String[] obfuscatedStrings = new String[]{
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer(""))
  };

  public JmxServiceConfiguration(
    boolean enabled, String host, int port, String username, String password)
  {
    this.enabled = enabled;
    Assert.isValidString(host);
    this.host = host;
    Assert.isValidPort(port);
    this.port = port;
    Assert.notNull(username);
    this.username = username;
    Assert.notNull(password);
    this.password = password;
  }

  public JmxServiceConfiguration() {
    this(false, obfuscatedStrings[5], 9999, "", "");
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    Assert.isValidString(host);
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    Assert.isValidPort(port);
    this.port = port;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    Assert.notNull(username);
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    Assert.notNull(password);
    this.password = password;
  }

  public boolean validate(String username, String password) {
      return this.username.length()!=0 &&this.username.equals(username) &&this.password.length()!=0 &&this.password.equals(password);
  }

  public String toString() {
    return "" + obfuscatedStrings[3] + enabled + obfuscatedStrings[1] + host + '\'' + obfuscatedStrings[2] + port + obfuscatedStrings[4] + username + '\'' + obfuscatedStrings[0] + '}';
  }

  private static char[] toCharBuffer(String sourceString) {
    char[] stringToCharArray = sourceString.toCharArray();
    if (stringToCharArray.length < 2 ) {
      stringToCharArray[0] ^= 9;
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
            case 0: { maskCharCode = 10; break; }
            case 1: { maskCharCode = 69; break; }
            case 2: { maskCharCode = 47; break; }
            case 3: { maskCharCode = 40; break; }
            default: { maskCharCode = 9; }
        }
        decodedCharArray[index] = (char) (c ^ maskCharCode);
    }
    return new String(decodedCharArray).intern();
  }

}
