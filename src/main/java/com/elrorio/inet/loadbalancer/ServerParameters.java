package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;

@SuppressObfuscation
public class ServerParameters {

  private long startTime;
  private NetworkInterfaceInfo[] interfaces;
  private String[] addresses;
  private LBLicense license;
  private String[] sslCipherSuites;
  private String[] sslProtocols;
  private String[] proxyServiceTypes;

  public ServerParameters(long startTime, NetworkInterfaceInfo[] interfaces,
      String[] addresses, LBLicense license, String[] sslCipherSuites,
      String[] sslProtocols, String[] proxyServiceTypes) {
    setStartTime(startTime);
    setInterfaces(interfaces);
    setAddresses(addresses);
    setLicense(license);
    setSslCipherSuites(sslCipherSuites);
    setSslProtocols(sslProtocols);
    setProxyServiceTypes(proxyServiceTypes);
  }

  public ServerParameters() {
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public NetworkInterfaceInfo[] getInterfaces() {
    return interfaces;
  }

  public void setInterfaces(NetworkInterfaceInfo[] interfaces) {
    Assert.notNull(interfaces);
    this.interfaces = interfaces;
  }

  public String[] getAddresses() {
    return addresses;
  }

  public void setAddresses(String[] addresses) {
    Assert.notNull(addresses);
    this.addresses = addresses;
  }

  public LBLicense getLicense() {
    return license;
  }

  public void setLicense(LBLicense license) {
    Assert.notNull(license);
    this.license = license;
  }

  public String[] getSslCipherSuites() {
    return sslCipherSuites;
  }

  public void setSslCipherSuites(String[] sslCipherSuites) {
    Assert.notNull(sslCipherSuites);
    this.sslCipherSuites = sslCipherSuites;
  }

  public String[] getSslProtocols() {
    return sslProtocols;
  }

  public void setSslProtocols(String[] sslProtocols) {
    Assert.notNull(sslProtocols);
    this.sslProtocols = sslProtocols;
  }

  public String[] getProxyServiceTypes() {
    return proxyServiceTypes;
  }

  public void setProxyServiceTypes(String[] proxyServiceTypes) {
    Assert.notNull(proxyServiceTypes);
    this.proxyServiceTypes = proxyServiceTypes;
  }

  // Encoded labels used by toString().
  private static final String STRINGS[] = {
    decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")) };

  @Override
  public String toString() {
    return STRINGS[1] + startTime + STRINGS[6] + Arrays.toString(interfaces) + STRINGS[3] + Arrays.toString(addresses) + STRINGS[4] + license + STRINGS[5] + Arrays.toString(sslCipherSuites) + STRINGS[0] + Arrays.toString(sslProtocols) + STRINGS[2] + Arrays.toString(proxyServiceTypes) + '}';
  }

  private static char[] decodeChars(String chars) {
    char tmp[] = chars.toCharArray();
    if (tmp.length < 2)
      tmp[0] ^= 'O';
    return tmp;
  }

  // XOR-decodes the characters with a key that repeats every five positions.
  private static String decode(char chars[]) {
    int i = 0;
    int length = chars.length;
    for (; i < length; i++) {
      chars[i] ^= (char)((char)(i % 5) != '\0' ? (char)((char)(i % 5) != '\001' ? (char)((char)(i % 5) != '\002' ? (char)((char)(i % 5) != '\003' ? 79 : 'P') : 'X') : 'G') : '\004');
    }

    return (new String(chars)).intern();
  }
}
