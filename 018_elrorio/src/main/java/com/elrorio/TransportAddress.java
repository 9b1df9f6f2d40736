package com.elrorio;

import com.elrorio.util.Internal;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Represents a network transport address (typically a combination of domain name and port number).
 *
 */
@Internal
public class TransportAddress implements Serializable {

  private InetAddress inetAddress;
  private String host;
  private int port;

  private static boolean enabled;

  private static final String format;

  static

  {
    TransportAddress.setEnabled(false);
    format = decodeString(94, decodeChars(""));
  }

  public static TransportAddress forUrl(URL url) {
    return new TransportAddress(
        url.getHost(),
        url.getPort());
  }

  private TransportAddress(InetAddress inetAddress, String host, int port) {
    this.inetAddress = inetAddress;
    this.host = host;
    this.port = port;
  }

  public TransportAddress(String host, int port) {
    this(null, host, port);
  }

  public TransportAddress(InetAddress inetAddress, int port) {
    this(inetAddress, inetAddress != null ? inetAddress.getHostAddress() : null, port);
  }

  public TransportAddress(InetSocketAddress inetSocketAddress) {
    this(inetSocketAddress.getAddress(), inetSocketAddress.getHostName(), inetSocketAddress.getPort());
  }

  public TransportAddress(TransportAddress other) {
    this(other.inetAddress, other.host, other.port);
  }

  public TransportAddress() {
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Attempt to determine a host name for the specified transport address.  This would typically be a DNS name but,
   * if the address cannot be resolved, the configured host is returned.
   *
   * @return host name
   */
  public String hostName() {
    try {
      return inetAddress().getHostName();
    } catch (Exception ex) {
      return host;
    }
  }

  /**
   * Returns an {@link InetAddress} instance for this {@link TransportAddress} instance.
   *
   * @return the {@link InetAddress} instance
   *
   * @throws UnknownHostException if the host cannot be resolved
   */
  public InetAddress inetAddress() throws UnknownHostException {
    return inetAddress == null ? InetAddress.getByName(host) : inetAddress;
  }

  public TransportAddress domainAddress() throws UnknownHostException {
    return new TransportAddress(
        inetAddress().getHostName(),
        port);
  }

  public TransportAddress ipAddress() throws UnknownHostException {
    return new TransportAddress(
        inetAddress(),
        port);
  }

  /**
   * Converts this {@link TransportAddress} instance into an {@link InetSocketAddress} instance.
   * It does it by using this instance's {@link InetAddress} or host name, as relevant.
   * It does not do matching by host connected to that {@link InetAddress} address.
   * @return new {@link InetSocketAddress}
   */
  public InetSocketAddress asSocketAddress() {
    return inetAddress != null? new InetSocketAddress(inetAddress, port) : new InetSocketAddress(host, port);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TransportAddress that = (TransportAddress) o;

    return (port == that.port) && ((inetAddress == null) || (that.inetAddress == null) ? AddressIncrementer.sameHost(host, that.host) : inetAddress.equals(that.inetAddress));
  }

  @Override
  public int hashCode() {
    return 31*host.hashCode() + port;
  }

  @Override
  public String toString() {
    return String.format(format, host, port);
  }

  public static void setEnabled(boolean enabled) {
    TransportAddress.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    return !isEnabled();
  }

  /**
   * Prepares an encoded string constant for decoding.
   */
  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x63;
    }
    return chars;
  }

  /**
   * Decodes an encoded string constant with the given seed.
   */
  private static String decodeString(int seed, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 34;
          break;
        case 1:
          mask = 13;
          break;
        case 2:
          mask = 40;
          break;
        case 3:
          mask = 17;
          break;
        case 4:
          mask = 117;
          break;
        case 5:
          mask = 65;
          break;
        default:
          mask = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
