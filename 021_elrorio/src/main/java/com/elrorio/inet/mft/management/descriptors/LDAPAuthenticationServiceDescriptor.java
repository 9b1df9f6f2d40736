package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class LDAPAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

  public static final int DEFAULT_PORT = 389;

  private static final String text = decodeString(prepareChars(""));
  private              String host;
  private              int    port;
  private              String userDN;
  private              String searchUserDN;
  private              String password;
  private              String baseDN;
  private              String filter;
  private              String accountTemplate;
  private              String hasherClassName;
  private              boolean useSsl;

  public LDAPAuthenticationServiceDescriptor(String host, int port, String userDN, String searchUserDN, String password, String baseDN, String filter, String accountTemplate, String hasherClassName, boolean useSsl) {
    setHost(host);
    setPort(port);
    setUserDN(userDN);
    setSearchUserDN(searchUserDN);
    setPassword(password);
    setBaseDN(baseDN);
    setFilter(filter);
    setAccountTemplate(accountTemplate);
    setHasherClassName(hasherClassName);
    setUseSsl(useSsl);
  }

  public LDAPAuthenticationServiceDescriptor(LDAPAuthenticationServiceDescriptor source) {
    this(source.host, source.port,
         source.userDN, source.searchUserDN, source.password,
         source.baseDN, source.filter, source.accountTemplate,
         source.hasherClassName, source.useSsl);
  }

  public LDAPAuthenticationServiceDescriptor() {}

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
    Assert.isValidPort(port);
    this.port = port;
  }

  public String getUserDN() {
    return userDN != null ? userDN : "";
  }

  public void setUserDN(String userDN) {
    Assert.notNull(userDN);
    this.userDN = userDN;
  }

  public String getSearchUserDN() {
    return searchUserDN != null ? searchUserDN : userDN;
  }

  public void setSearchUserDN(String searchUserDN) {
    Assert.notNull(searchUserDN);
    this.searchUserDN = searchUserDN;
  }

  public String getPassword() {
    return password != null ? password : "";
  }

  public void setPassword(String password) {
    Assert.notNull(password);
    this.password = password;
  }

  public String getBaseDN() {
    return baseDN != null ? baseDN : "";
  }

  public void setBaseDN(String baseDN) {
    Assert.notNull(baseDN);
    this.baseDN = baseDN;
  }

  public String getFilter() {
    return filter != null ? filter : "";
  }

  public void setFilter(String filter) {
    Assert.notNull(filter);
    this.filter = filter;
  }

  public String getAccountTemplate() {
    return accountTemplate;
  }

  public void setAccountTemplate(String accountTemplate) {
    this.accountTemplate = accountTemplate;
  }

  public String getHasherClassName() {
    return hasherClassName != null ? hasherClassName : "";
  }

  public void setHasherClassName(String hasherClassName) {
    this.hasherClassName = hasherClassName;
  }

  public Hasher getHasher() throws Exception {
    return StringTools.isValidString(hasherClassName) ? (Hasher) Class.forName(hasherClassName).newInstance() : null;
  }

  public boolean getUseSsl() {
    return useSsl;
  }

  public void setUseSsl(boolean useSsl) {
    this.useSsl = useSsl;
  }

  /**
   * Returns a string representation of object.
   *
   * @return a string representation of object
   */
  @Override
  public String toString() {
    return text;
  }

  public void setAccountsDirectory(String dir) {}

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 47;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 59 :
                  i % 5 == 1 ? 14 :
                    i % 5 == 2 ? 41 :
                       i % 5 == 3 ? 105 :
                         47;
    }
    return new String(chars).intern();
  }
}
