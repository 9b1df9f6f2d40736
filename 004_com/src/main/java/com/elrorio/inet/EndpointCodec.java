package com.elrorio.inet;

import com.elrorio.ReadWriter;
import com.elrorio.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EndpointCodec implements ReadWriter<SharedState> {
  @Override
  public SharedState read(InputStream is) throws IOException {
    InetAddress address = AddressSerializer.readAddress(is);
    int port = ShortSerializer.readBigEndianShort(is) & 0xFFFF;
    return new HostAddress(address, port);
  }

  @Override
  public void write(SharedState message, OutputStream os)
    throws IOException {
    HostAddress ha = (HostAddress) message;
    AddressSerializer.writeAddress(ha.address, os);
    ShortSerializer.writeBigEndianShort((short) ha.port, os);
  }
}
