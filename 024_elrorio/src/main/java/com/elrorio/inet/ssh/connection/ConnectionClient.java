package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.inet.ssh.connection.channels.TcpChannel;
import com.elrorio.inet.ssh.transport.ProtocolVersion;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;

public class ConnectionClient extends Connection {

  protected final PortHandler handler = new PortHandler();
  private static final String[] lookupStrings = {
      decode(toChars("")),
      decode(toChars("")),
  };

  /**
   * Connection to be used from the client side of the transport layer.
   *
   * @param transport Transport to use.
   */
  public ConnectionClient(Transport transport, ConnectionConfiguration configuration) {
    super(transport, configuration);
    this.dispatcher = new Connection$Dispatcher(this);
    addChannelHandler(lookupStrings[1], handler);
    start();
  }

  public SessionClient openSession(long maxWindow, int maxPacket)
      throws IOException, ConnectionException {
    return SessionClient.create(maxWindow, maxPacket, this);
  }

  public RemotePort openRemotePort(InetAddress address,
                                   int port) throws IOException, ConnectionException {
    Assert.notNull(address);
    Assert.greater(port, 0L, lookupStrings[0] + port);
    return handler.getPortFor(address, port, this);
  }

  public Channel openRemoteConnection(int maxWindow, int maxPacket,
                                      ConnectionParameters destination,
                                      ConnectionParameters source)
      throws IOException, ConnectionException {
    Assert.notNull(destination);
    return TcpChannel.createDirect(
        maxWindow,
        maxPacket,
        destination, source,
        this);
  }

  public Channel openRemoteConnection(int maxWindow, int maxPacket,
                                      ConnectionParameters destination)
      throws IOException, ConnectionException {
    String originator = InetAddress.getLocalHost().getHostAddress();
    return openRemoteConnection(
        maxWindow,
        maxPacket,
        destination,
        new ConnectionParameters(originator, 0));
  }

  public ProtocolVersion getServerVersion() {
    return transport.getServerVersion();
  }

  private static String decode(char[] chars) {
    int length = chars.length;

    for (int i = 0; i < length; i++) {
      int key;

      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 95;
          break;
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }

  private static char[] toChars(String encoded) {
    char[] chars = encoded.toCharArray();

    if (chars.length < 2) {
      // single-character strings carry an extra mask
      chars[0] ^= 0x5f;
    }

    return chars;
  }
}
