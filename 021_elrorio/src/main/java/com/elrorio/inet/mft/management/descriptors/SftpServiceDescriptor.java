package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class SftpServiceDescriptor implements TransportServiceDescriptor {

  public static final int DEFAULT_PORT = 22;
  public static final String PASSWORD_AUTH = xorDecode(toXorChars("")); 
  public static final String PK_AUTH = xorDecode(toXorChars("")); 
  public static final String PWD_OR_PK_AUTH = xorDecode(toXorChars("")); 
  public static final String PWD_AND_PK_AUTH = xorDecode(toXorChars("")); 
  public static final String DEFAULT_AUTH = xorDecode(toXorChars(""));

  public static final String[] SUPPORTED_TYPES = {DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH};

  private String host;
  private int port;
  private String authenticationType;
  private String keyAlias;

  private static final String[] descriptorStrings = {
          xorDecode(toXorChars("")), 
          xorDecode(toXorChars("")), 
          xorDecode(toXorChars("")) 
  }; 

  public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias) {
    setHost(host);
    setPort(port);
    setAuthenticationType(authenticationType);
    setKeyAlias(keyAlias);
  }

  public SftpServiceDescriptor() {
  }

  public String getHost() {
    return host != null ? host : descriptorStrings[0];
  }

  public void setHost(String host) {
    Assert.isValidString(host);
    this.host = host;
  }

  public int getPort() {
    return port > 0 ? port : DEFAULT_PORT;
  }

  public void setPort(int port) {
    Assert.inRangeInclusive(port, 1L, 65535L, descriptorStrings[2]);
    this.port = port;
  }

  public String getAuthenticationType() {
    return authenticationType != null ? authenticationType : DEFAULT_AUTH;
  }

  public void setAuthenticationType(String authenticationType) {
    Assert.isContained(authenticationType, SUPPORTED_TYPES, descriptorStrings[2]);
    this.authenticationType = authenticationType;
  }

  public String getKeyAlias() {
    return keyAlias != null ? keyAlias : ""; 
  }

  public void setKeyAlias(String keyAlias) {
    Assert.isValidString(keyAlias);
    this.keyAlias = keyAlias;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SftpServiceDescriptor that = (SftpServiceDescriptor) o;

    return InetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
  }

  @Override
  public int hashCode() {
    int result = getHost().hashCode();
    result = 31 * result + getPort();
    return result;
  }

  @Override
  public String toString() {
    return descriptorStrings[1];
  }

  private static char[] toXorChars(String p_chars) {
    char[] chars = p_chars.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x52;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x1B : (i % 5) == 1 ? 0x53 : (i % 5) == 2 ? 0x35 : (i % 5) == 3 ? 0x60 : 0x52;
    }
    return new String(chars).intern();
  }

}
