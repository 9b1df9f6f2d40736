package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.messages.model.AddressPortMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.Message;
import com.elrorio.util.io.Codec;
import com.elrorio.util.serial.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
*  Codec used to serialize objects of type {@link AddressPortMessage}.
```
* ---------------------------------------
* |     <em>address</em>     |   port    |
* |       <em>...</em>       | short int |
* ---------------------------------------
* ```
* For details on the <em>address</em> field see {@link AddressIo}.
*/
public class AddressPortCodec implements Codec<Message> {

  @Override
  public Message read(InputStream stream) throws IOException {
    InetAddress address = AddressIo.read(stream);
    int port = ShortSerializer.readShort(stream) & 0xFFFF;
    return new AddressPortMessage(address, port);
  }

  @Override
  public void write(Message value, OutputStream stream) throws IOException {
    AddressPortMessage addressPort = (AddressPortMessage) value;
    AddressIo.write(addressPort.address, stream);
    ShortSerializer.writeShort((short) addressPort.port, stream);
  }

}
