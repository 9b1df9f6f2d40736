package com.elrorio.inet;

import com.elrorio.inet.codec.BigIntPairCodec;
import com.elrorio.inet.codec.BigIntegerCodec;
import com.elrorio.inet.codec.IntCodec;
import com.elrorio.inet.codec.IntTripleCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.PublicKeyMessageCodec;
import com.elrorio.inet.messages.GroupParametersMessage;
import com.elrorio.inet.messages.GroupPublicValueMessage;
import com.elrorio.inet.messages.GroupRangeMessage;
import com.elrorio.inet.messages.GroupReplyMessage;
import com.elrorio.inet.messages.GroupSizeMessage;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.Preconditions;

import java.security.Provider;

public class ExtendedKeyExchangeCodecFactory implements MessageCodec.Factory {

    //~ Instance Fields
    // --------------------------------------------------------------------------------------------------------------------

    private final MessageCodec.Entry[] entries;

    //~ Static Methods
    // ----------------------------------------------------------------------------------------------------------------

    public static ExtendedKeyExchangeCodecFactory create() {
        return forProvider(CipherProvider.getDefault());
    }

    public static ExtendedKeyExchangeCodecFactory forProviderName(String providerName) {
        PublicKeyCodec publicKeyCodec = CodecFactory
            .registerCodecs(new PublicKeyCodec(), providerName);
        int flowState = AlgorithmSpec.current();
        ProviderRegistry providerRegistry = AlgorithmRegistrar.registerProviders(new ProviderRegistry());
        int counter = flowState;
        ExtendedKeyExchangeCodecFactory factory = new ExtendedKeyExchangeCodecFactory(
            new MessageCodec.Entry(30, new IntCodec(), GroupSizeMessage.class),
            new MessageCodec.Entry(34, new IntTripleCodec(), GroupRangeMessage.class),
            new MessageCodec.Entry(31, new BigIntPairCodec(), GroupParametersMessage.class),
            new MessageCodec.Entry(32, new BigIntegerCodec(), GroupPublicValueMessage.class),
            new MessageCodec.Entry(33, new PublicKeyMessageCodec(publicKeyCodec, providerRegistry),
                GroupReplyMessage.class));
        if (Preconditions.context() != null) {
            counter++;
            AlgorithmSpec.update(counter);
        }
        return factory;
    }

    public static ExtendedKeyExchangeCodecFactory forProvider(Provider provider) {
        PublicKeyCodec publicKeyCodec = CodecFactory
            .registerCodecs(new PublicKeyCodec(), provider);
        ProviderRegistry providerRegistry = AlgorithmRegistrar.registerProviders(new ProviderRegistry());
        return new ExtendedKeyExchangeCodecFactory(new MessageCodec.Entry(30, new IntCodec(), GroupSizeMessage.class),
            new MessageCodec.Entry(34, new IntTripleCodec(), GroupRangeMessage.class),
            new MessageCodec.Entry(31, new BigIntPairCodec(), GroupParametersMessage.class),
            new MessageCodec.Entry(32, new BigIntegerCodec(), GroupPublicValueMessage.class),
            new MessageCodec.Entry(33, new PublicKeyMessageCodec(publicKeyCodec, providerRegistry),
                GroupReplyMessage.class));
    }

    //~ Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public ExtendedKeyExchangeCodecFactory(MessageCodec.Entry... entries) {
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }

    //~ Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public MessageCodec update(MessageCodec base) {
        return base.set(entries);
    }
}
