package com.elrorio.inet;

public class ProtocolRegistry2 {

   public static final MessageType2[] typeEntries = new MessageType2[] {
      new MessageType2(1, EndpointAddress.class, new TypeOneCodec()),
      new MessageType2(2, AddressPort.class, new InetAddressSerializer()),
      new MessageType2(3, HostAddress.class, new EndpointCodec())
   };

   public static final ClassBinding[] handlerEntries = new ClassBinding[] {
      new ClassBinding(IndexSet.class, new IntArrayCodec(), IndexSet.class),
      new ClassBinding(ErrorCode2.class, new StatusCodec(), ErrorCode2.class),
      new ClassBinding(NamedValue.class, new StringPairSerializer(), NamedValue.class),
      new ClassBinding(ChannelId.class, new ByteMessageCodec(), ChannelId.class),
      new ClassBinding(InetEndpoint.class, new MessageCodec2(typeEntries), EndpointAddress.class, AddressPort.class, HostAddress.class),
      new ClassBinding(InetEndpoint2.class, new SocksReplyCodec(), InetEndpoint2.class)
   };

   public static CodecRegistry applyHandlers(CodecRegistry p) {
      return p.register(handlerEntries);
   }

   private ProtocolRegistry2() {}
}
