/*
 * Builds codec factories that register two message codecs bound to one curve and one security
 * provider: type 30 maps to EcdhInitCodec for EcdhInitMessage, and type 31 maps to
 * SignedNamedKeyCodec for HostKeyReply. The static methods differ only in how the provider is
 * given: by name, as a Provider object, or through the default. update then hands the stored
 * entries to a MessageCodec.
 */
package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.EcdhInitMessage;
import com.elrorio.inet.messages.HostKeyReply;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.Preconditions;

import java.security.Provider;

public class CodecFactory2 implements MessageCodec.Factory {

    /**
     * The constructor stores this array as passed, without copying it, and update hands on the
     * same array on every call.
     */
    private final MessageCodec.Entry[] entries;

    public static CodecFactory2 create(String curve) {
        return createFor(curve, CipherProvider.defaultProvider());
    }

    /**
     * Dispatches on the runtime type of the provider: a String goes to createWithName and a
     * Provider goes to createWithProvider. Anything else, null included, goes back to create.
     */
    public static CodecFactory2 createFor(String curve, Object algorithmProvider) {
        return (algorithmProvider instanceof String) ? createWithName(curve, (String) algorithmProvider):
                (algorithmProvider instanceof Provider) ? createWithProvider(curve, (Provider) algorithmProvider):
                        create(curve);
    }

    /**
     * Each call builds a new PublicKeyCodec and ProviderRegistry, and the same two type numbers
     * are used as in createWithProvider.
     */
    public static CodecFactory2 createWithName(String curve, String providerName) {
        PublicKeyCodec publicKeyCodec = CodecFactory.registerCodecs(new PublicKeyCodec(), providerName);
        ProviderRegistry providerRegistry = AlgorithmRegistrar.registerProviders(new ProviderRegistry());
        return new CodecFactory2(
                new MessageCodec.Entry(30, new com.elrorio.inet.codec.EcdhInitCodec(curve, providerName), EcdhInitMessage.class),
                new MessageCodec.Entry(31, new com.elrorio.inet.codec.SignedNamedKeyCodec(publicKeyCodec, providerRegistry, curve, providerName), HostKeyReply.class));
    }

    public static CodecFactory2 createWithProvider(String curve, Provider provider) {
        PublicKeyCodec publicKeyCodec = CodecFactory.registerCodecs(new PublicKeyCodec(), provider);
        ProviderRegistry providerRegistry = AlgorithmRegistrar.registerProviders(new ProviderRegistry());
        return new CodecFactory2(
                new MessageCodec.Entry(30, new com.elrorio.inet.codec.EcdhInitCodec(curve, provider), EcdhInitMessage.class),
                new MessageCodec.Entry(31, new com.elrorio.inet.codec.SignedNamedKeyCodec(publicKeyCodec, providerRegistry, curve, provider), HostKeyReply.class));
    }

    public CodecFactory2(MessageCodec.Entry... entries) {
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }
    
    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(this.entries);
    }
}
