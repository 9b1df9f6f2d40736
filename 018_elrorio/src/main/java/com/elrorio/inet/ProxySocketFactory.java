package com.elrorio.inet;

import com.elrorio.ExceptionConverter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

/**
 Creates connected Sockets, either through a timed SocketConnector or
 through reflective calls on the socket classes.
*/
public class ProxySocketFactory {

  public static Socket connect(
    InetAddress remoteHost, int remotePort,
    InetAddress localHost, int localPort, long connectionTimeout
  ) throws IOException {
    if (matchesPrefix(System.getProperty(strings[ 12 ]))) {
      return awaitConnection(
        connectionTimeout,
        new SocketConnector(
          remoteHost, remotePort,
          localHost, localPort,
          connectionTimeout
        )
      );
    }
    return connectWithReflection(
      remoteHost, remotePort,
      connectionTimeout,
      0,
      0,
      localHost, localPort
    );
  }

  public static Socket connect(
    InetAddress remoteHost, int remotePort,
    InetAddress localHost, int localPort, long connectionTimeout,
    int sendBufferSize, int receiveBufferSize
  ) throws IOException {
    if (matchesPrefix(System.getProperty(strings[ 12 ]))) {
      return awaitConnection(
        connectionTimeout,
        new SocketConnector(
          remoteHost, remotePort,
          localHost, localPort,
          connectionTimeout,
          sendBufferSize, receiveBufferSize
        )
      );
    }
    return connectWithReflection(
      remoteHost, remotePort,
      connectionTimeout,
      sendBufferSize, receiveBufferSize,
      localHost, localPort
    );
  }

  public static Socket connect(
    String remoteHost, int remotePort, long connectionTimeout
  ) throws IOException {
    return connect(
      InetAddress.getByName(remoteHost), remotePort, connectionTimeout
    );
  }

  public static Socket connect(
    String remoteHost, int remotePort, long connectionTimeout,
    int sendBufferSize, int receiveBufferSize
  ) throws IOException {
    return connect(
      InetAddress.getByName(remoteHost),
      remotePort,
      connectionTimeout,
      sendBufferSize,
      receiveBufferSize
    );
  }

  ////////////////////////////////////////////////////////////////////////////
  // Non-public API.
  ////////////////////////////////////////////////////////////////////////////

  /**
   Creates the socket and connects it by reflection; when localHost is not
   null, the socket is first handed an endpoint built from localHost and
   localPort. Buffer sizes are only set when greater than zero.
  */
  private static Socket connectWithReflection(
    InetAddress remoteHost, int remotePort,
    long connectionTimeout,
    int sendBufferSize, int receiveBufferSize,
    InetAddress localHost, int localPort
  ) throws IOException {

    try {
      Class socketClass = Class.forName(strings[ 7 ]);
      Socket socket = (Socket)socketClass.newInstance();
      Class endpointClass = Class.forName(strings[ 3 ]);
      Class hostClass = Class.forName(strings[ 13 ]);
      Constructor endpointConstructor = Class.forName(strings[ 9 ]).
        getConstructor(new Class[]{hostClass, Integer.TYPE});
      Object endpoint;
      if (localHost != null) {
        endpoint = endpointConstructor.newInstance(
          new Object[]{localHost, new Integer(localPort)});

        Method localMethod =
          socketClass.getMethod(strings[ 6 ], new Class[]{endpointClass});
        localMethod.invoke(socket, new Object[]{endpoint});
      }
      endpoint = endpointConstructor.newInstance(
        new Object[]{remoteHost, new Integer(remotePort)});

      Method connectMethod =
        socketClass.getMethod(strings[ 4 ], new Class[]{
          endpointClass, Integer.TYPE});
      connectMethod.invoke(socket, new Object[]{endpoint, new Integer(
        (int)connectionTimeout)});
      if (sendBufferSize > 0) {
        socket.setSendBufferSize(sendBufferSize);
      }
      if (receiveBufferSize > 0) {
        socket.setReceiveBufferSize(receiveBufferSize);
      }

      return socket;
    } catch (InvocationTargetException ite) {
      throw (ExceptionConverter.asIOException(ite.getTargetException()));
    } catch (Exception e) {
      throw (ExceptionConverter.asIOException(e));
    }
  }

  private static boolean matchesPrefix(String value) {
    return value.startsWith(strings[ 10 ]) ||
      value.startsWith(strings[ 0 ]) ||
      value.startsWith(strings[ 5 ]) ||
      value.startsWith(strings[ 8 ]);
  }

  /**
   Starts the connector together with a timer and waits until the timer has
   finished.
   @return The connector's socket if it connected in time.
   @exception java.io.IOException The connector's error, or an
   InterruptedIOException if it neither connected nor failed in time.
  */
  private static Socket awaitConnection(
    long connectionTimeout, SocketConnector connector
  ) throws IOException {

    DelayTimer timer = new DelayTimer(false, connectionTimeout);
    SocketConnector.attachTimer(connector, timer);
    connector.start();
    timer.start();
    while (!timer.getFinished()) // busy-wait until the timer has finished
      ;
    if (connector.isConnected()) {
      return (connector.getSocket());
    } else if (connector.hasError()) {
      // Exception caught during attempted connection :
      IOException error = connector.getError();
      connector.setConnecting(false);
      throw (error);
    }
    // Neither connected nor failed before the timer finished :
    connector.setConnecting(false);
    throw (new InterruptedIOException(
      new StringBuilder().append(strings[11])
        .append(connectionTimeout)
        .append(strings[1])
        .toString()));
  }

  public static Socket connect(
    InetAddress remoteHost, int remotePort, long connectionTimeout,
    int sendBufferSize, int receiveBufferSize
  ) throws IOException {

    if (matchesPrefix(System.getProperty(strings[ 12 ]))) {
      return awaitConnection(
        connectionTimeout,
        new SocketConnector(
          remoteHost, remotePort, connectionTimeout,
          sendBufferSize, receiveBufferSize
        )
      );
    }
    return connectWithReflection(
      remoteHost, remotePort, connectionTimeout,
      sendBufferSize, receiveBufferSize,
      null, 0
    );
  }

  public static Socket connect(
    InetAddress remoteHost, int remotePort, long connectionTimeout
  ) throws IOException {

    if (matchesPrefix(System.getProperty(strings[ 14 ]))) {
      return awaitConnection(
        connectionTimeout,
        new SocketConnector(remoteHost, remotePort, connectionTimeout)
      );
    }
    return connectWithReflection(
      remoteHost, remotePort, connectionTimeout, 0, 0, null, 0
    );
  }

  public static Socket connect(
    String remoteHost, int remotePort, long connectionTimeout,
    String proxyHost, int proxyPort,
    String username, String password, String targetProtocol)
    throws IOException {

    if (matchesPrefix(System.getProperty(strings[ 12 ]))) {
      InetAddress remoteAddress = null;
      SocketConnector connector;
      try {
        remoteAddress = InetAddress.getByName(remoteHost);
        connector = new SocketConnector(
          remoteAddress, remotePort,
          connectionTimeout,
          proxyHost, proxyPort,
          username, password, targetProtocol
        );
      } catch (Exception e) {
        // Host could not be resolved here; pass the name on unresolved :
        connector = new SocketConnector(
          remoteHost, remotePort,
          connectionTimeout,
          proxyHost, proxyPort,
          username, password, targetProtocol
        );
      }
      return awaitConnection(connectionTimeout, connector);
    }

    InetAddress remoteAddress = InetAddress.getByName(remoteHost); // May throw
    SocketConnector connector = new SocketConnector(
      remoteAddress, remotePort,
      connectionTimeout,
      proxyHost, proxyPort,
      username, password, targetProtocol
    );
    try {
      Socket socket = connector.connectThroughProxy();
      if (socket == null) {
        throw (new Exception(strings[ 2 ]));
      }
      return socket;
    } catch (Exception e) {
      throw (new IOException(e.getMessage()));
    }
  }

  private ProxySocketFactory() {
  }

  private static final String[] strings;

  // Decodes the string table in two passes over two encoded sources.
  static {
    String[] decodedStrings = new String[15];
    int index = 0;
    String encoded = "";
    int length = ""
      .length();
    char segmentLength = '\3';
    int offset = -1;

    outer:
    while (true) {
      int xor = 118;
      offset++;
      String segment = encoded.substring(offset, offset + segmentLength);
      int phase = -1;

      while (true) {
        String decoded = decodeString(xor, toXorChars(segment));

        switch (phase) {

          case 0:
            decodedStrings[index++] = decoded;
            if ((offset += segmentLength) < length) {
              segmentLength = encoded.charAt(offset);
              break;
            }
            break outer;

          default:
            decodedStrings[index++] = decoded;
            if ((offset += segmentLength) < length) {
              segmentLength = encoded.charAt(offset);
              continue outer;
            }
            encoded = "";
            length = "".length();
            segmentLength = '\24';
            offset = -1;
            break;
        }

        xor = 82;
        offset++;
        segment = encoded.substring(offset, offset + segmentLength);
        phase = 0;
      }
    }

    strings = decodedStrings;
  }

  private static char[] toXorChars(String elem) {

    char[] chars = elem.toCharArray();

    if (chars.length <= 1) {
      chars[0] = (char)(chars[0] ^ '}');
    }

    return chars;
  }



  private static String decodeString(int xor, char[] chars) {
    int i = 0;

    for (int length = chars.length; i < length; ++i) {
      char c = chars[i];
      int key;

      switch (i % 7) {

        case 0:
          key = 39;
          break;

        case 1:
          key = 9;
          break;

        case 2:
          key = 116;
          break;

        case 3:
          key = 121;
          break;

        case 4:
          key = 97;
          break;

        case 5:
          key = 85;
          break;

        default:
          key = 125;
      }

      c = (char)(c ^ (xor ^ key));
      chars[i] = c;
    }

    return new String(chars).intern();
  }

}
