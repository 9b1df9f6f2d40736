package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class LDAPAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
  public final static int DEFAULT_PORT = 389;

  private String host;
  private int port;
  private String userDNPattern;
  private String accountTemplate;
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

  public LDAPAccessAuthenticationServiceDescriptor() {
  }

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
    Assert.inRangeInclusive(port, 1L, 65535L, labels[0]);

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

  private final static String[] labels = {
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars(""))
  };

  @Override
  public String toString() {
    return labels[1];
  }

  // The value is ignored.
  public void setAccountsDirectory(String dir) {
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= '\61';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\151' : (i % 5) == 1 ? '\145' : (i % 5) == 2 ? ')' : (i % 5) == 3 ? 'N' : '\61';
    }
    return new String(chars).intern();
  }

}
