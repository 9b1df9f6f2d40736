package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface MessageChannel extends AutoCloseable {
  InetSocketAddress getRemoteAddress();

  void send(ChannelEndpoint endpoint) throws IOException;

  ChannelEndpoint receive() throws IOException;

  @Override
  void close();
}
