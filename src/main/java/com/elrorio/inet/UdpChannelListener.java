package com.elrorio.inet;

public interface UdpChannelListener {

  void onDataReceived(UdpChannel channel, byte[] data, int offset, int length);

  void onError(UdpChannel channel, Throwable error);

}
