package com.elrorio.inet;

public class MessageRegistry3 {

    private static final CodecBinding[] REGISTRY = {
            new CodecBinding(FirstMessage.class, new FirstMessageCodec()),
            new CodecBinding(SecondMessage.class, new SecondMessageCodec()),
            new CodecBinding(ThirdMessage.class, new ThirdMessageCodec()),
            new CodecBinding(FourthMessage.class, new FourthMessageCodec()),
            new CodecBinding(FifthMessage.class, new FifthMessageCodec()),
            new CodecBinding(SixthMessage.class, new SixthMessageCodec())
    };

    public static CodecRegistry register(CodecRegistry registry) {
        return registry.bind(REGISTRY);
    }

    private MessageRegistry3() {}
}
