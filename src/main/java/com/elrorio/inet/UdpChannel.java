package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.Service;

import java.io.IOException;

public interface UdpChannel extends Service<UdpChannelListener> {

  TransportAddress getLocalAddress();

  TransportAddress getRemoteAddress();

  void send(byte[] data, int offset, int length) throws IOException;

}
