package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.messages.model.AltAddressPortMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.Message;
import com.elrorio.util.io.Codec;
import com.elrorio.util.serial.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class AltAddressPortCodec implements Codec<Message> {

  @Override
  public Message read(InputStream stream) throws IOException {
    InetAddress address = AddressIo.read(stream);
    int port = ShortSerializer.readShort(stream) & 0xFFFF;
    return new AltAddressPortMessage(address, port);
  }

  @Override
  public void write(Message value, OutputStream stream) throws IOException {
    AltAddressPortMessage addressPort = (AltAddressPortMessage) value;
    AddressIo.write(addressPort.address, stream);
    ShortSerializer.writeShort((short) addressPort.port, stream);
  }

}
