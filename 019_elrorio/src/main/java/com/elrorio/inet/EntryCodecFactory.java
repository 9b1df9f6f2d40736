/*
 * Builds the message codec entries for one key-exchange identity and installs them into a
 * MessageCodec. Message number 30 is bound to a HostKeyCodec and ClientKeyMessage, and 31 to an
 * ExchangeCodec and EcdhReply, so both directions of the exchange are decodable once update is
 * called. The provider may be a provider name, a Provider instance, or anything else, which falls
 * back to the registry default.
 */
package com.elrorio.inet;

import com.elrorio.inet.codec.ExchangeCodec;
import com.elrorio.inet.codec.HostKeyCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.protocol.ClientKeyMessage;
import com.elrorio.inet.protocol.EcdhReply;
import com.elrorio.util.ProviderRegistry;

import java.security.Provider;

import static com.elrorio.util.Checks.checkNotNull;

public class EntryCodecFactory implements MessageCodec.Factory {

    public static EntryCodecFactory forIdentity(String identity) {
        return create(identity, ProviderRegistry.defaultProvider());
    }

    /**
     * A String goes to forProviderName and a Provider to forProviderInstance; any other value,
     * including null, goes to forIdentity, which calls back here with
     * ProviderRegistry.defaultProvider().
     */
    public static EntryCodecFactory create(String identity, Object provider) {
        return provider instanceof String
                ? forProviderName(identity, (String) provider)
                : (provider instanceof Provider
                ? forProviderInstance(identity, (Provider) provider)
                : forIdentity(identity));
    }

    public static EntryCodecFactory forProviderName(String identity, String provider) {
        KeyDataCodec keyDataCodec = CodecFactory2.configure(new KeyDataCodec(), provider);
        CodecRegistry codecRegistry = AlgorithmRegistry.registerAlgorithms(new CodecRegistry());

        // Both entries share this provider; the reply codec also gets the key codec and the
        // algorithm registry it needs to decode the server's keys.
        return new EntryCodecFactory(
                new MessageCodec.Entry(30, new HostKeyCodec(identity, provider), ClientKeyMessage.class),
                new MessageCodec.Entry(31, new ExchangeCodec(keyDataCodec, codecRegistry, identity, provider), EcdhReply.class)
        );
    }

    public static EntryCodecFactory forProviderInstance(String identity, Provider provider) {
        KeyDataCodec keyDataCodec = CodecFactory2.configure(new KeyDataCodec(), provider);
        CodecRegistry codecRegistry = AlgorithmRegistry.registerAlgorithms(new CodecRegistry());

        return new EntryCodecFactory(
                new MessageCodec.Entry(30, new HostKeyCodec(identity, provider), ClientKeyMessage.class),
                new MessageCodec.Entry(31, new ExchangeCodec(keyDataCodec, codecRegistry, identity, provider), EcdhReply.class)
        );
    }

    private final MessageCodec.Entry[] entries;

    public EntryCodecFactory(MessageCodec.Entry... entries) {
        checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        // Returns whatever MessageCodec.set returns, and the entries array is handed over as
        // passed in.
        return messageCodec.set(entries);
    }
}
