package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexEcdhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexEcdhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodecs;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhReply;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;

import java.security.Provider;

public class EcDiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier) {
        return defaultMessages(curveIdentifier, ProviderSource.defaultProvider());
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Object provider) {
        if (provider instanceof String) {
            return defaultMessages(curveIdentifier, (String)provider);
        } else if (provider instanceof Provider) {
            return defaultMessages(curveIdentifier, (Provider)provider);
        } else {
            return defaultMessages(curveIdentifier);
        }
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, String provider) {
        PublicKeyCodec publicKeyCodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
        return new EcDiffieHellmanKeyExchangeMessages(new MessageCodec.Entry((byte) 30, new SshMsgKexEcdhInitCodec(curveIdentifier, provider), SshMsgKexEcdhInit.class),
                new MessageCodec.Entry((byte) 31, new SshMsgKexEcdhReplyCodec(publicKeyCodec, signatureCodec, curveIdentifier, provider), SshMsgKexEcdhReply.class));
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Provider provider) {
        PublicKeyCodec publicKeyCodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
        return new EcDiffieHellmanKeyExchangeMessages(new MessageCodec.Entry((byte) 30, new SshMsgKexEcdhInitCodec(curveIdentifier, provider), SshMsgKexEcdhInit.class),
                new MessageCodec.Entry((byte) 31, new SshMsgKexEcdhReplyCodec(publicKeyCodec, signatureCodec, curveIdentifier, provider), SshMsgKexEcdhReply.class));
    }

    private final MessageCodec.Entry[] entries;

    public EcDiffieHellmanKeyExchangeMessages(MessageCodec.Entry... entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
