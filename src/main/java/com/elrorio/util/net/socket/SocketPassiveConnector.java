package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Socket passive connector, open connections are of class {@linkplain SocketRawConnection}.
 */
public class SocketPassiveConnector implements PassiveConnector<SyncRawConnection> {

  private final ServerSocket acceptor;

  private final Time timeout;

  private final SocketParameters socketParameters;

  private final TransportAddress boundAddress;

  /**
   * Specialized factory method.
   *
   * @param toBind  bind address
   * @param backlog backlog
   * @param timeout timeout
   * @param socketParameters socket parameters
   * @return passive connector instance
   * @throws IOException if any I/O error occurs
   */
  public static SocketPassiveConnector connectorFor(
      final TransportAddress toBind,
      final int backlog,
      final Time timeout,
      final SocketParameters socketParameters
  ) throws IOException {
    try {
      final ServerSocket acceptor = new ServerSocket(toBind.getPort(), backlog, toBind.inetAddress());

      try {
        acceptor.setReuseAddress(true);
        if (timeout != null) {
          acceptor.setSoTimeout((int) timeout.toMillis());
        }
      } catch (IOException e) {
        throw passThrough(e);
      }

      return new SocketPassiveConnector(acceptor, timeout, socketParameters);
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Constructor.
   *
   * @param acceptor server socket which accepts incoming connections.
   * @param timeout accept timeout
   * @param socketParameters socket configuration options
   */
  public SocketPassiveConnector(ServerSocket acceptor, Time timeout, SocketParameters socketParameters) {
    Parameters.assertNotNull(acceptor);
    this.acceptor = acceptor;
    this.timeout = timeout;
    Parameters.assertNotNull(socketParameters);
    this.socketParameters = socketParameters;
    this.boundAddress = new TransportAddress(
        this.acceptor.getInetAddress(), this.acceptor.getLocalPort()
    );
  }

  /**
   * Returns the bound local socket address.
   *
   * @return bound socket address
   */
  @Override
  public TransportAddress boundAddress() {
    return boundAddress;
  }

  /**
   * Close transport-specific resources.
   */
  @Override
  public void close() {
    StreamUtils.closeQuietly(acceptor);
  }

  /**
   * Incoming connection accept implementation.
   *
   * @return connection
   * @throws Connector.OperationException if any I/O error occurs (including timeout)
   */
  @Override
  public SyncRawConnection connect() throws Connector.OperationException {
    Socket s = null;

    try {
      s = acceptor.accept();
      initSocket(s);
      return new SocketRawConnection(s);
    } catch (SocketTimeoutException e) {
      StreamUtils.closeQuietly(s);
      throw new Connector.OperationTimeoutException();
    } catch (Exception e) {
      StreamUtils.closeQuietly(s);
      throw new Connector.OperationException(e);
    }
  }

  /**
   * Returns a String representation of the object.
   *
   * @return string representation
   */
  @Override
  public String toString() {
    return new StringBuilder()
        .append(decodedStrings[0])
        .append(acceptor)
        .append(decodedStrings[2])
        .append(timeout)
        .append(decodedStrings[1])
        .append(socketParameters)
        .append(decodedStrings[3])
        .append(boundAddress)
        .append('}')
        .toString();
  }

  private void initSocket(Socket socket) throws Exception {
    try {
      if (timeout != null) {
        socket.setSoTimeout((int) timeout.toMillis());
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    socketParameters.applyTo(socket);
  }

  private static Exception passThrough(Exception exception) {
    return exception;
  }

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exc) throws T {
    throw (T) exc;
  }

  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[4];
    int count = 0;
    String encoded = "";
    int length = "".length();
    int offset = 33;
    int index = -1;
    outer:
    while (true) {
      int key = 4;
      index++;
      String encodedChunk = encoded.substring(index, index + offset);
      int mode = -1;
      while (true) {
        char[] chars = encodedChunk.toCharArray();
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
                  offset = 10;
                  index = -1;
                  break;
              }
              key = 17;
              index++;
              encodedChunk = encoded.substring(index, index + offset);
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
                maskValue = 29;
                break;
              case 1:
                maskValue = 1;
                break;
              case 2:
                maskValue = 37;
                break;
              case 3:
                maskValue = 15;
                break;
              case 4:
                maskValue = 115;
                break;
              case 5:
                maskValue = 108;
                break;
              default:
                maskValue = 125;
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
