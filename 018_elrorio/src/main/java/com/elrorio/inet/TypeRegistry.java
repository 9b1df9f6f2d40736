package com.elrorio.inet;

public class TypeRegistry {

    public static final CodecEntry[] handlers;
    public static final TypeDescriptor[] messageTypes;

    static {
        handlers = new CodecEntry[] {
                new CodecEntry(1, LocalEndpoint.class, new EndpointCodec()),
                new CodecEntry(2, RemoteEndpoint.class, new AddressPortCodec()),
                new CodecEntry(3, HostEndpoint.class, new EndpointCodec2())
        };

        messageTypes = new TypeDescriptor[] {
                new TypeDescriptor(IntArrayParam.class, new ByteArrayCodec2(), IntArrayParam.class),
                new TypeDescriptor(IntParam.class, new SingleByteCodec(), IntParam.class),
                new TypeDescriptor(StringPair.class, new TextPairCodec(), StringPair.class),
                new TypeDescriptor(IntValue.class, new StatusPacketCodec(), IntValue.class),
                new TypeDescriptor(InetEndpoint.class, new DispatchingCodec(handlers), LocalEndpoint.class, RemoteEndpoint.class, HostEndpoint.class),
                new TypeDescriptor(ConnectionInfo.class, new ConnectCodec(), ConnectionInfo.class),
        };
    }

    public static CodecRegistry registerTypes(CodecRegistry registry) {
        return registry.register(messageTypes);
    }

    private TypeRegistry() {
        // empty
    }
}
