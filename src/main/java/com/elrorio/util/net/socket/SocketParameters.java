package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Socket configuration parameters.
 * <p>
 * Holds several socket parameters, defaulting to a <code>null</code> value if not specified, in
 * which case the underlying {@link java.net.Socket} (or descendants) default values apply.
 */
public class SocketParameters {

  public final boolean reuseAddress;

  public final Integer receiveBufferSize;

  public final Integer sendBufferSize;

  public final Integer trafficClass;

  public final Boolean tcpNoDelay;

  public final Boolean keepAlive;

  public final Time lingerTime;

  public final Time soTimeout;

  /**
   * Returns default socket configuration.
   * <p>
   * This default configuration sets {@link SocketParameters#reuseAddress} field to
   * <code>true</code> and {@link SocketParameters#tcpNoDelay} field to <code>true</code>.
   *
   * @return default configuration
   */
  public static SocketParameters defaultParameters() {
    return new SocketParameters(true, null, null, null, true, null, null, null);
  }

  public SocketParameters(
      boolean reuseAddress,
      Integer receiveBufferSize,
      Integer sendBufferSize,
      Integer trafficClass,
      Boolean tcpNoDelay,
      Boolean keepAlive,
      Time lingerTime,
      Time soTimeout
  ) {
    this.reuseAddress = reuseAddress;
    this.receiveBufferSize = receiveBufferSize;
    this.sendBufferSize = sendBufferSize;
    this.trafficClass = trafficClass;
    this.tcpNoDelay = tcpNoDelay;
    this.keepAlive = keepAlive;
    this.lingerTime = lingerTime;
    this.soTimeout = soTimeout;
  }

  /**
   * Applies configuration parameters to supplied socket.
   *
   * @param socket arbitrary socket instance
   * @throws SocketException if any of the underlying setters throws SocketException
   * @see java.net.Socket#setReuseAddress(boolean)
   * @see java.net.Socket#setReceiveBufferSize(int)
   * @see java.net.Socket#setSendBufferSize(int)
   * @see java.net.Socket#setTrafficClass(int)
   * @see java.net.Socket#setTcpNoDelay(boolean)
   */
  public Socket applyTo(Socket socket) throws SocketException {

    try {
      if (reuseAddress) {
        socket.setReuseAddress(true);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (receiveBufferSize != null) {
        socket.setReceiveBufferSize(receiveBufferSize);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (sendBufferSize != null) {
        socket.setSendBufferSize(sendBufferSize);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (trafficClass != null) {
        socket.setTrafficClass(trafficClass);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (tcpNoDelay != null) {
        socket.setTcpNoDelay(tcpNoDelay);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (keepAlive != null) {
        socket.setKeepAlive(keepAlive);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (lingerTime != null) {
        socket.setSoLinger(true, (int) lingerTime.toSeconds());
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (soTimeout != null) {
        socket.setSoTimeout((int) soTimeout.toMillis());
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    return socket;
  }

  /**
   * Applies configuration parameters to supplied <code>DatagramSocket</code>.
   * <p>
   * This method ignores TCP parameters: {@link SocketParameters#tcpNoDelay}, {@link
   * SocketParameters#keepAlive}, {@link SocketParameters#lingerTime}.
   *
   * @param socket arbitrary socket instance
   * @throws SocketException if any of the underlying setters throws SocketException
   * @see java.net.DatagramSocket#setReuseAddress(boolean)
   * @see java.net.DatagramSocket#setReceiveBufferSize(int)
   * @see java.net.DatagramSocket#setSendBufferSize(int)
   * @see DatagramSocket#setTrafficClass(int)
   */
  public DatagramSocket applyTo(DatagramSocket socket) throws SocketException {

    try {
      if (reuseAddress) {
        socket.setReuseAddress(true);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (receiveBufferSize != null) {
        socket.setReceiveBufferSize(receiveBufferSize);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (sendBufferSize != null) {
        socket.setSendBufferSize(sendBufferSize);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (trafficClass != null) {
        socket.setTrafficClass(trafficClass);
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    try {
      if (soTimeout != null) {
        socket.setSoTimeout((int) soTimeout.toMillis());
      }
    } catch (SocketException e) {
      throw passThrough(e);
    }

    return socket;
  }

  /**
   * Returns a String representation of provided socket configuration object.
   *
   * @return string representation
   */
  @Override
  public String toString() {
    SocketConnector.getDecodeKeys();
    String str = new StringBuilder()
        .append(decodedStrings[3])
        .append(reuseAddress)
        .append(decodedStrings[1])
        .append(receiveBufferSize)
        .append(decodedStrings[5])
        .append(sendBufferSize)
        .append(decodedStrings[7])
        .append(trafficClass)
        .append(decodedStrings[6])
        .append(tcpNoDelay)
        .append(decodedStrings[4])
        .append(keepAlive)
        .append(decodedStrings[0])
        .append(lingerTime)
        .append(decodedStrings[2])
        .append(soTimeout)
        .append('}')
        .toString();
    if (Parameters.getDecodeKeys() != null) {
      SocketConnector.setDecodeKeys(new int[4]);
    }

    return str;
  }

  private static SocketException passThrough(SocketException exception) {
    return exception;
  }

  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[8];
    int count = 0;
    String encoded = "";
    int length = "".length();
    int offset = 13;
    int index = -1;
    outer:
    while (true) {
      int key = 38;
      index++;
      String encodedString = encoded.substring(index, index + offset);
      int mode = -1;
      while (true) {
        char[] chars = encodedString.toCharArray();
        int charCount = chars.length;
        int k = 0;
        int phase = (charCount <= 1 ? 0 : 1);
        while (true) {
          if (phase != 0) {
            if (charCount <= k) {
              String decodedString = new String(chars).intern();
              switch (mode) {
                case 0:
                  decoded[count++] = decodedString;
                  if ((index += offset) < length) {
                    offset = encoded.charAt(index);
                    break;
                  }
                  decodedStrings = decoded;
                  break outer;
                default:
                  decoded[count++] = decodedString;
                  if ((index += offset) < length) {
                    offset = encoded.charAt(index);
                    continue outer;
                  }
                  // first table exhausted, continue with the second one
                  encoded = "";
                  length = "".length();
                  offset = 13;
                  index = -1;
                  break;
              }
              key = 97;
              index++;
              encodedString = encoded.substring(index, index + offset);
              mode = 0;
              break;
            }
            phase = 0;
            continue;
          }
          int keyRef = key;
          char[] charsRef = chars;
          int kRef = k;
          while (true) {
            char currentCharacter = charsRef[kRef];
            int maskValue;
            switch (k % 7) {
              case 0:
                maskValue = 112;
                break;
              case 1:
                maskValue = 14;
                break;
              case 2:
                maskValue = 38;
                break;
              case 3:
                maskValue = 107;
                break;
              case 4:
                maskValue = 126;
                break;
              case 5:
                maskValue = 56;
                break;
              default:
                maskValue = 68;
                break;
            }
            charsRef[kRef] = (char) (currentCharacter ^ (keyRef ^ maskValue));
            k++;
            if (key != 0) {
              phase = 1;
              break;
            }
            keyRef = key;
            charsRef = chars;
            kRef = key;
          }
        }
      }
    }
  }
}
