package com.elrorio.inet;

public class ProtocolBindings {
    public static final Registration adapters[] = {new Registration(
            1,
            Ipv4Endpoint3.class,
            new Ipv4Endpoint3Codec()),
            new Registration(2,
                    Ipv4Endpoint2.class,
                    new Inet4AddressCodec())};

    public static final TypeBinding bindings[] = {
            new TypeBinding(Ipv4Endpoint.class,
                    new CodecRegistry(adapters),
                    Ipv4Endpoint3.class,
                    Ipv4Endpoint2.class
            ),
            new TypeBinding(Ipv4Binding.class,
                    new ConnectReplyCodec(),
                    Ipv4Binding.class
            ),
    };

    public static Serializers applyBindings(Serializers serializers) {
        return serializers.register(bindings);
    }

    private ProtocolBindings() {
    }
}
