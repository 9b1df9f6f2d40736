package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.TransportAddress;

@SuppressObfuscation
public class WebServiceConfiguration {

  private TransportAddress httpAddress;
  private boolean httpEnabled;
  private TransportAddress httpsAddress;
  private boolean httpsEnabled;
  private String httpsKeyAlias;

  public WebServiceConfiguration(TransportAddress httpAddress,
      boolean httpEnabled, TransportAddress httpsAddress, boolean httpsEnabled,
      String httpsKeyAlias) {
    Assert.notNull(httpAddress);
    this.httpAddress = httpAddress;
    this.httpEnabled = httpEnabled;
    Assert.notNull(httpsAddress);
    this.httpsAddress = httpsAddress;
    this.httpsEnabled = httpsEnabled;
    Assert.notNull(httpsKeyAlias);
    this.httpsKeyAlias = httpsKeyAlias;
  }

  public WebServiceConfiguration() {
    this(new TransportAddress(), false, new TransportAddress(), false, "");
  }

  public TransportAddress getHttpAddress() {
    return httpAddress;
  }

  public void setHttpAddress(TransportAddress httpAddress) {
    Assert.notNull(httpAddress);
    this.httpAddress = httpAddress;
  }

  public boolean isHttpEnabled() {
    return httpEnabled;
  }

  public void setHttpEnabled(boolean httpEnabled) {
    this.httpEnabled = httpEnabled;
  }

  public TransportAddress getHttpsAddress() {
    return httpsAddress;
  }

  public void setHttpsAddress(TransportAddress httpsAddress) {
    Assert.notNull(httpsAddress);
    this.httpsAddress = httpsAddress;
  }

  public boolean isHttpsEnabled() {
    return httpsEnabled;
  }

  public void setHttpsEnabled(boolean httpsEnabled) {
    this.httpsEnabled = httpsEnabled;
  }

  public String getHttpsKeyAlias() {
    return httpsKeyAlias;
  }

  public void setHttpsKeyAlias(String httpsKeyAlias) {
    Assert.notNull(httpsKeyAlias);
    this.httpsKeyAlias = httpsKeyAlias;
  }

  // Encoded labels used by toString().
  private static final String STRINGS[] = {
    decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))
  };

  @Override
  public String toString() {
    return (new StringBuilder()).append(STRINGS[3]).append(httpAddress).append(STRINGS[0]).append(httpEnabled).append(STRINGS[2]).append(httpsAddress).append(STRINGS[4]).append(httpsEnabled).append(STRINGS[1]).append(httpsKeyAlias).append('\'').append('}').toString();
  }

  private static char[] decodeChars(String chars) {
    char tmp[] = chars.toCharArray();
    if (tmp.length < 2)
      tmp[0] ^= 0x4b;
    return tmp;
  }

  // XOR-decodes the characters with a key that repeats every five positions.
  private static String decode(char chars[]) {
    int i = 0;
    int length = chars.length;
    for (; i < length; i++) {
      chars[i] ^= (char)((char)(i % 5) != '\0' ? (char)((char)(i % 5) != '\001' ? (char)((char)(i % 5) != '\002' ? (char)((char)(i % 5) != '\003' ? 75 : '\023') : '@') : '%') : 'W');
    }

    return (new String(chars)).intern();
  }
}
