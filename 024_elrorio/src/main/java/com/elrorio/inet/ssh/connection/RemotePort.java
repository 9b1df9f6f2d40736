package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemotePort {

  public static final String OPEN_REQUEST = decode(toChars(""));
  public static final String CLOSE_REQUEST = decode(toChars(""));
  public static final String ANY_HOST = decode(toChars(""));

  public static final int ANY_PORT = 0;

  private final InetAddress address;
  private int port = 0;
  private final Connection connection;
  private final List pendingChannels = Collections.synchronizedList(new ArrayList());
  private volatile boolean closed = false;

  private static final String[] lookupStrings = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };

  public RemotePort(InetAddress address, int port, Connection connection)
      throws IOException, ConnectionException {
    Assert.notNull(address);
    Assert.notNull(connection);

    this.address = address;
    this.port = port;
    this.connection = connection;

    applyOpenResponse(
        this.connection.globalRequest(OPEN_REQUEST, true, encodeOpenRequestData()));
  }

  private byte[] encodeOpenRequestData() throws IOException {
    ByteArrayOutputStream temp = new ByteArrayOutputStream();
    SshString.writeValue(address.getHostAddress().getBytes(lookupStrings[1]), temp);
    SshUint32.writeIntTo(port, temp);
    return temp.toByteArray();
  }

  private void applyOpenResponse(SshMsgRequestSuccess response)
      throws IOException, ConnectionException {
    if (port != ANY_PORT && (response.getData() == null || response.getData().length == 0)) {
      return;
    }
    ByteArrayInputStream in = new ByteArrayInputStream(response.getData());
    int openedPort = SshUint32.readIntFrom(in);

    if (port == ANY_PORT) {
      port = openedPort;
    } else if (port != openedPort) {
      throw new ConnectionException(
          lookupStrings[2] + port);
    }
  }

  public InetAddress getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  public synchronized Channel accept() throws IOException {
    while (pendingChannels.isEmpty() && !isClosed()) {
      try {
        wait();
      } catch (InterruptedException e) {

      }
    }

    if (isClosed()) {
      throw new IOException(lookupStrings[0]);
    }

    return (Channel)pendingChannels.remove(0);
  }

  public synchronized Message handle(SshMsgChannelOpen open) {
    notifyAll();
    return null;
  }

  public void close() {
    if (isClosed()) {
      return;
    }

    closed = true;
    synchronized (this) {
      notifyAll();
    }

    try {
      connection.globalRequest(CLOSE_REQUEST, false, encodeOpenRequestData());
    } catch (Exception e) {

    }
  }

  public boolean isClosed() {
    return closed;
  }

  private static String decode(char[] chars) {
    int length = chars.length;

    for (int i = 0; i < length; i++) {
      int key;

      switch (i % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 98;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 29;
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
      chars[0] ^= 0x1d;
    }

    return chars;
  }

}
