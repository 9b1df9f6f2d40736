package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class LDAPAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

  public static final int    DEFAULT_PORT = 389;

  private static final String[]           messages = {decodeString(prepareChars("")),
                                                     decodeString(prepareChars(""))};

  private String  host;
  private int     port;
  private String  userDNPattern;
  private String  accountTemplate;
  private boolean useSsl;
  private boolean emptyPasswordAllowed;

  public LDAPAccessAuthenticationServiceDescriptor(String host, int port, String userDNPattern, String accountTemplate, boolean useSsl, boolean emptyPasswordAllowed) {
    setHost(host);
    setPort(port);
    setUserDNPattern(userDNPattern);
    setAccountTemplate(accountTemplate);
    setUseSsl(useSsl);
    setEmptyPasswordAllowed(emptyPasswordAllowed);
  }

  public LDAPAccessAuthenticationServiceDescriptor() {}

  public String getHost() {
    return host != null ? host : "";
  }

  public void setHost(String host) {
    Assert.isValidString(host);
    this.host = host;
  }

  public int getPort() {
    return port > 0 ? port : DEFAULT_PORT;
  }

  public void setPort(int port) {
    Assert.inRangeInclusive(port, 1L, 65535L, messages[0]);
    this.port = port;
  }

  public String getUserDNPattern() {
    return userDNPattern != null ? userDNPattern : "";
  }

  public void setUserDNPattern(String userDNPattern) {
    Assert.notNull(userDNPattern);
    this.userDNPattern = userDNPattern;
  }

  public String getAccountTemplate() {
    return accountTemplate;
  }

  public void setAccountTemplate(String accountTemplate) {
    this.accountTemplate = accountTemplate;
  }

  public boolean getUseSsl() {
    return useSsl;
  }

  public void setUseSsl(boolean useSsl) {
    this.useSsl = useSsl;
  }

  public boolean getEmptyPasswordAllowed() {
    return emptyPasswordAllowed;
  }

  public void setEmptyPasswordAllowed(boolean emptyPasswordAllowed) {
    this.emptyPasswordAllowed = emptyPasswordAllowed;
  }

  public void setAccountsDirectory(String text) {}

  /**
   * Returns a string representation of object.
   *
   * @return a string representation of object
   */
  @Override
  public String toString() {
    return messages[1];
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 43;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 111 :
                  i % 5 == 1 ? 127 :
                    i % 5 == 2 ? 105 :
                       i % 5 == 3 ? 33 :
                         43;
    }
    return new String(chars).intern();
  }
}
