package com.elrorio.inet;

import com.elrorio.inet.codec.FeatureMessageCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.NameListMessageCodec;
import com.elrorio.inet.codec.NoopMessageCodec;
import com.elrorio.inet.codec.PassiveMessageCodec;
import com.elrorio.inet.codec.PortMessageCodec;
import com.elrorio.inet.protocol.FeatureMessage;
import com.elrorio.inet.protocol.NameListMessage;
import com.elrorio.inet.protocol.NoopMessage;
import com.elrorio.inet.protocol.PassiveMessage;
import com.elrorio.inet.protocol.PortMessage;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.Preconditions;

import java.security.Provider;

public class MessageCodecFactory
    implements MessageCodec.Factory
{

    public static MessageCodecFactory createDefault()
    {
        return createForProvider(CipherProvider.getDefaultProvider());
    }

    public static MessageCodecFactory createForName(String providerName)
    {
        DigestSet messageDigests = DefaultDigests.withProviderName(new DigestSet(), providerName);
        boolean skipped = RuntimeFlags.isFlagSet();
        CodecSet macs = DefaultCodecs.withDefaultCodecs(new CodecSet());
        MessageCodecFactory codecs = new MessageCodecFactory(
            new MessageCodec.Entry(30, new FeatureMessageCodec(), FeatureMessage.class), new MessageCodec.Entry(34, new NameListMessageCodec(), NameListMessage.class), new MessageCodec.Entry(31, new NoopMessageCodec(), NoopMessage.class), new MessageCodec.Entry(32, new PassiveMessageCodec(), PassiveMessage.class), new MessageCodec.Entry(33, new PortMessageCodec(messageDigests, macs), PortMessage.class)
        );
        if (Preconditions.getDecoded() != null)
            RuntimeFlags.setFlag(!skipped);
        return codecs;
    }

    public static MessageCodecFactory createForProvider(Provider provider)
    {
        DigestSet messageDigests = DefaultDigests.withProvider(new DigestSet(), provider);
        CodecSet macs = DefaultCodecs.withDefaultCodecs(new CodecSet());
        return new MessageCodecFactory(
            new MessageCodec.Entry(30, new FeatureMessageCodec(), FeatureMessage.class), new MessageCodec.Entry(34, new NameListMessageCodec(), NameListMessage.class), new MessageCodec.Entry(31, new NoopMessageCodec(), NoopMessage.class), new MessageCodec.Entry(32, new PassiveMessageCodec(), PassiveMessage.class), new MessageCodec.Entry(33, new PortMessageCodec(messageDigests, macs), PortMessage.class)
        );
    }

    public MessageCodecFactory(MessageCodec.Entry... entries)
    {
        Preconditions.requireNonNull(entries);
        codecEntries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec)
    {
        return codec.set(codecEntries);
    }

    private final MessageCodec.Entry codecEntries[];
}
