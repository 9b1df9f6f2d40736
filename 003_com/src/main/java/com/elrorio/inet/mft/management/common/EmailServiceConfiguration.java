package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

public class EmailServiceConfiguration {

  private String host;
  private int port;
  private String connectionType;
  private String username;
  private String password;
  private String encryptionKeyAlias;
  private String signingKeyAlias;
  private String sender;
  private String debugFile;
  private boolean enableAdHocTransfer;
  private boolean enablePasswordProtection;
  private boolean enabled;
  private LinkExpiresRange linkExpiresRange;
  private static final String portRangeMessage = decodeToString(encodeToChars(""));

  public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password, String encryptionKeyAlias, String signingKeyAlias, String sender, String debugFile, boolean enableAdHocTransfer, boolean enablePasswordProtection, boolean enabled, LinkExpiresRange linkExpiresRange) {
    setHost(host);
    setPort(port);
    setConnectionType(connectionType);
    setUsername(username);
    setPassword(password);
    setEncryptionKeyAlias(encryptionKeyAlias);
    setSigningKeyAlias(signingKeyAlias);
    setSender(sender);
    setDebugFile(debugFile);
    setEnableAdHocTransfer(enableAdHocTransfer);
    setEnablePasswordProtection(enablePasswordProtection);
    setEnabled(enabled);
    setLinkExpiresRange(linkExpiresRange);
  }

  public EmailServiceConfiguration() {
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
    Assert.inRangeInclusive(port, 1L, 65535L, portRangeMessage);
    this.port = port;
  }

  public String getConnectionType() {
    return connectionType;
  }

  public void setConnectionType(String connectionType) {
    Assert.notNull(connectionType);
    this.connectionType = connectionType;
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

  public String getEncryptionKeyAlias() {
    return encryptionKeyAlias;
  }

  public void setEncryptionKeyAlias(String encryptionKeyAlias) {
    Assert.notNull(encryptionKeyAlias);
    this.encryptionKeyAlias = encryptionKeyAlias;
  }

  public String getSigningKeyAlias() {
    return signingKeyAlias;
  }

  public void setSigningKeyAlias(String signingKeyAlias) {
    Assert.notNull(signingKeyAlias);
    this.signingKeyAlias = signingKeyAlias;
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    Assert.notNull(sender);
    this.sender = sender;
  }

  public String getDebugFile() {
    return debugFile;
  }

  public void setDebugFile(String debugFile) {
    this.debugFile = debugFile;
  }

  public boolean isEnableAdHocTransfer() {
    return enableAdHocTransfer;
  }

  public void setEnableAdHocTransfer(boolean enableAdHocTransfer) {
    this.enableAdHocTransfer = enableAdHocTransfer;
  }

  public boolean isEnablePasswordProtection() {
    return enablePasswordProtection;
  }

  public void setEnablePasswordProtection(boolean enablePasswordProtection) {
    this.enablePasswordProtection = enablePasswordProtection;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public LinkExpiresRange getLinkExpiresRange() {
    return linkExpiresRange;
  }

  public void setLinkExpiresRange(LinkExpiresRange linkExpiresRange) {
    Assert.notNull(linkExpiresRange);
    this.linkExpiresRange = linkExpiresRange;
  }

  private static char[] encodeToChars(String input) {
    char[] c = input.toCharArray();
    if(c.length < 2) {
      c[0] ^= 74;
    }
    return c;
  }

  private static String decodeToString(char[] input) {
    int length = input.length;
    for (int i = 0; i<length; i++) {
      input[i] ^= (i % 5 == 0 ? 54 : i % 5 == 1 ? 19 : i % 5 == 2 ? 15 : i % 5 == 3 ? 108 : 74);
    }
    return new String(input).intern();
  }
}
