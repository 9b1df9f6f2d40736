package com.elrorio.util.net;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

public class ConnectionDescriptor {
  private TransportAddress localAddress;
  private TransportAddress remoteAddress;
  private long timeout;

  public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
    this.localAddress = localAddress;
    Preconditions.checkNotNull(remoteAddress);
    this.remoteAddress = remoteAddress;
    Preconditions.checkLowerBound(timeout, 0L, strings[1]);
    this.timeout = timeout;
  }

  public ConnectionDescriptor(TransportAddress source, TransportAddress destination, Time timeout) {
    this(source, destination, timeout.toMillis());
  }

  public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
    this(null, remoteAddress, timeout);
  }

  public ConnectionDescriptor(TransportAddress remoteAddress, Time timeout) {
    this(remoteAddress, timeout.toMillis());
  }

  public ConnectionDescriptor(ConnectionDescriptor descriptor) {
    this(
      descriptor.localAddress != null ? new TransportAddress(descriptor.localAddress) : null,
      new TransportAddress(descriptor.remoteAddress),
      descriptor.timeout);
  }

  public ConnectionDescriptor() {
  }

  public TransportAddress getLocalAddress() {
    return localAddress;
  }

  public void setLocalAddress(TransportAddress localAddress) {
    this.localAddress = localAddress;
  }

  public TransportAddress getRemoteAddress() {
    return remoteAddress;
  }

  public void setRemoteAddress(TransportAddress remoteAddress) {
    Preconditions.checkNotNull(remoteAddress);
    this.remoteAddress = remoteAddress;
  }

  public long getTimeout() {
    return timeout;
  }

  public void setTimeout(long timeout) {
    Preconditions.checkLowerBound(timeout, 0L, strings[4]);
    this.timeout = timeout;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ConnectionDescriptor that = (ConnectionDescriptor) o;

    return remoteAddress.equals(that.remoteAddress);
  }

  @Override
  public int hashCode() {
    return remoteAddress.hashCode();
  }

  @Override
  public String toString() {
    return new StringBuilder()
      .append(strings[0]).append(localAddress)
      .append(strings[3]).append(remoteAddress)
      .append(strings[2]).append(timeout)
      .append("")
      .toString();
  }

  private static final String[] strings;

  // Decodes the class's encoded string constants; the second block uses another key.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char segmentLength = '#';
    int position = -1;
    int key = 111;
    boolean lastBlock = false;
    while (true) {
      position++;
      decoded[count++] = decode(encoded.substring(position, position + segmentLength), key);
      if ((position += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      segmentLength = '\u0010';
      position = -1;
      key = 97;
      lastBlock = true;
    }
    strings = decoded;
  }

  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 36;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 58;
          break;
        case 3:
          mask = 23;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 69;
          break;
        default:
          mask = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
