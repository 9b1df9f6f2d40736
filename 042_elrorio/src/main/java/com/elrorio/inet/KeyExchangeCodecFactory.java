package com.elrorio.inet;

import com.elrorio.inet.codec.BigIntegerCodec2;
import com.elrorio.inet.codec.DhReplyCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.DhInitMessage;
import com.elrorio.inet.messages.DhReplyMessage;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.Preconditions;

import java.security.Provider;

public class KeyExchangeCodecFactory implements MessageCodec.Factory {

    //~ Instance Fields
    // --------------------------------------------------------------------------------------------------------------------

    private final MessageCodec.Entry[] entries;

    //~ Static Methods
    // ----------------------------------------------------------------------------------------------------------------

    public static KeyExchangeCodecFactory create() {
        return forProvider(CipherProvider.getDefault());
    }

    public static KeyExchangeCodecFactory forProviderName(String providerName) {
        PublicKeyCodec publicKeyCodec = CodecFactory.registerCodecs(new PublicKeyCodec(), providerName);
        ProviderRegistry providerRegistry = AlgorithmRegistrar.registerProviders(new ProviderRegistry());
        return new KeyExchangeCodecFactory(new MessageCodec.Entry(30, new BigIntegerCodec2(), DhInitMessage.class),
            new MessageCodec
                .Entry(31, new DhReplyCodec(publicKeyCodec, providerRegistry), DhReplyMessage.class));
    }

    public static KeyExchangeCodecFactory forProvider(Provider provider) {
        PublicKeyCodec publicKeyCodec = CodecFactory.registerCodecs(new PublicKeyCodec(), provider);
        ProviderRegistry providerRegistry = AlgorithmRegistrar.registerProviders(new ProviderRegistry());
        return new KeyExchangeCodecFactory(new MessageCodec.Entry(30, new BigIntegerCodec2(), DhInitMessage.class),
            new MessageCodec
                .Entry(31, new DhReplyCodec(publicKeyCodec, providerRegistry), DhReplyMessage.class));
    }

    //~ Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public KeyExchangeCodecFactory(MessageCodec.Entry... entries) {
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
