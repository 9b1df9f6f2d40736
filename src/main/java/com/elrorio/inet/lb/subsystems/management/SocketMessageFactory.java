package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketMessageAcceptor;
import com.elrorio.util.net.socket.SocketMessageConnector;

import java.util.concurrent.ExecutorService;

public class SocketMessageFactory implements ConnectorFactory {

  public static boolean tamperFlag;

  private final int maxConnections;
  private final Integer sendBufferSize;
  private final Integer receiveBufferSize;
  private final ExecutorService executor;
  private final DataCodec<ManagementMessage> codec;

  public SocketMessageFactory( int maxConnections, Integer sendBufferSize, Integer receiveBufferSize,
                               ExecutorService executor, DataCodec<ManagementMessage> codec ) {
    this.maxConnections = maxConnections;
    this.sendBufferSize = sendBufferSize;
    this.receiveBufferSize = receiveBufferSize;
    Assert.notNull(executor);
    this.executor = executor;
    Assert.notNull(codec);
    this.codec = codec;
  }

  public AsyncConnector<AsyncMessageConnection<ManagementMessage>> createAsyncConnector( TransportAddress address, long timeout ) {
    boolean tamperFlag = SocketMessageFactory.tamperFlag;
    SocketMessageAcceptor acceptor =
      new SocketMessageAcceptor<ManagementMessage>(address, maxConnections, (int)timeout, sendBufferSize,
        receiveBufferSize, executor, codec);
    if (Message.flag) {
      SocketMessageFactory.tamperFlag = !tamperFlag;
    }
    return acceptor;
  }

  public Connector<SyncMessageConnection<ManagementMessage>> createConnector( ConnectionDescriptor connectionDescriptor ) {
    SocketMessageConnector connector =
      new SocketMessageConnector<ManagementMessage>(connectionDescriptor, sendBufferSize, receiveBufferSize, codec);
    return connector;
  }

  @Override
  public String toString() {
    boolean tamperFlag = SocketMessageFactory.tamperFlag;
    String string =
      strings[4] + maxConnections + strings[1] + sendBufferSize + strings[0] + receiveBufferSize
        + strings[2] + executor + strings[3] + codec + '}';
    if (tamperFlag) {
      Message.flag = !Message.flag;
    }
    return string;
  }

  private static final String[] strings;

  static {
    strings = new String[] {decryptString(toChars("")), decryptString(toChars("")), decryptString(toChars("")),
                            decryptString(toChars("")),
      decryptString(toChars(""))

    };
  }

  private static char[] toChars( String string ) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 41);
    }
    return chars;
  }

  private static String decryptString( char[] chars ) {
    for (int i = 0; i < chars.length; ++i) {
      chars[i] = (char)(chars[i] ^ "D\u0001p')".charAt(i % 5));
    }
    return new String(chars).intern();
  }

}
