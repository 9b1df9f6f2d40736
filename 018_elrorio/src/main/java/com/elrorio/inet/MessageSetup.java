package com.elrorio.inet;

public class MessageSetup {

    public static final TypeEntry[] entries = new TypeEntry[]{
        new TypeEntry(1, NamedIpv4Endpoint.class, new HostCodec()),
        new TypeEntry(2, RelayMessage.class, new Socks4MessageCodec())
    };

    public static final MessageType2[] types= new MessageType2[]{
        new MessageType2(AddressedMessage.class, new TypeCodec(entries), NamedIpv4Endpoint.class, RelayMessage.class),
        new MessageType2(Ipv4Route.class, new ConnectCodec2(), Ipv4Route.class)
    };
    
    public static MessageRegistry registerAll(MessageRegistry registry) {
        return registry.register(types);
    }

    private MessageSetup() {}
    
}
