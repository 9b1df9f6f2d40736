package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PortHandler implements ChannelRequestHandler {

  public static final String CHANNEL_TYPE = decode(toChars(""));

  private final List ports = Collections.synchronizedList(new ArrayList());
  private static final String lookupString = decode(toChars(""));

  public Message handle(SshMsgChannelOpen open, Connection connection) {
    try {
      return findPort(readPortFromOpenData(open)).handle(open);
    } catch (Exception e) {
      return new SshMsgChannelOpenFailure(open.getSenderChannel(), 1L, "", "");
    }
  }

  private int readPortFromOpenData(SshMsgChannelOpen open) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(open.getData());
    SshString.readValue(in);
    return SshUint32.readIntFrom(in);
  }

  private RemotePort findPort(int port) throws ConnectionException {
    synchronized (ports) {
      for (Iterator i = ports.iterator(); i.hasNext();) {
        RemotePort remotePort = (RemotePort)i.next();

        if (port == remotePort.getPort()) {
          return remotePort;
        }
      }
    }

    throw new ConnectionException(lookupString + port);
  }

  public synchronized RemotePort getPortFor(InetAddress address,
                               int port,
                               Connection connection)
      throws IOException, ConnectionException {
    RemotePort result;

    try {
      result = findPort(port);
    } catch (ConnectionException e) {
      // no port registered yet
      result = null;
    }

    if (result == null) {
      result = new RemotePort(address, port, connection);
      addPort(result);
    }

    return result;
  }

  private void addPort(RemotePort port) {
    Assert.notNull(port);
    ports.add(port);
  }

  public void removePort(RemotePort port) {
    Assert.notNull(port);
    ports.remove(port);
  }

  private static String decode(char[] chars) {
    int length = chars.length;

    for (int i = 0; i < length; i++) {
      int key;

      switch (i % 5) {
        case 0:
          key = 123;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 12;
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
      chars[0] ^= 0xc;
    }

    return chars;
  }

}
