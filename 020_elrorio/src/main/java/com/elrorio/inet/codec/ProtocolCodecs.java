package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.messages.model.AddressPortMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.AltAddressPortMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.BytePairMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.DispatchMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.EndpointRecordMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.InetEndpointMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.IntArrayMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.TextPairMessage;
import com.elrorio.inet.proxy.socks.protocol.messages.model.ValueMessage;

public class ProtocolCodecs {

  public static final CodecEntry[] headerCodecs = new CodecEntry[] {
          new CodecEntry(1, AltAddressPortMessage.class, new AltAddressPortCodec()),
          new CodecEntry(2, AddressPortMessage.class, new AddressPortCodec()),
          new CodecEntry(3, InetEndpointMessage.class, new InetEndpointCodec())
  };
  public static final TypeCodec[] typeCodecs = new TypeCodec[] {
          new TypeCodec(IntArrayMessage.class, new IntArrayCodec(), IntArrayMessage.class),
          new TypeCodec(ValueMessage.class, new ValueCodec(), ValueMessage.class),
          new TypeCodec(TextPairMessage.class, new TextPairCodec(), TextPairMessage.class),
          new TypeCodec(BytePairMessage.class, new BytePairCodec(), BytePairMessage.class),
          new TypeCodec(
                  DispatchMessage.class,
                  new DispatchCodec(headerCodecs),
                  AltAddressPortMessage.class,
                  AddressPortMessage.class,
                  InetEndpointMessage.class),
          new TypeCodec(EndpointRecordMessage.class, new EndpointRecordCodec(), EndpointRecordMessage.class)
  };

  public static CodecRegistry register(CodecRegistry registry) {
    return registry.register(typeCodecs);
  }

  private ProtocolCodecs() {}
  
}
