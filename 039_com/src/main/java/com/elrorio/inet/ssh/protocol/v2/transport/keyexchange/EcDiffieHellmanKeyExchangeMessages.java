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
import com.elrorio.util.SecurityProviders;

import java.security.Provider;

public class EcDiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier) {
        return defaultMessages(curveIdentifier, SecurityProviders.defaultProvider());
    }
    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Object provider) {
        return provider instanceof String
            ? defaultMessages(curveIdentifier, (String) provider)
            : provider instanceof Provider
                ? defaultMessages(curveIdentifier, (Provider) provider)
                : defaultMessages(curveIdentifier);
    }
    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, String provider) {
        PublicKeyCodec pkcodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);

        SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
        return new EcDiffieHellmanKeyExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexEcdhInitCodec(curveIdentifier, provider), SshMsgKexEcdhInit.class),
            new MessageCodec.Entry(31, new SshMsgKexEcdhReplyCodec(pkcodec, signatureCodec, curveIdentifier, provider), SshMsgKexEcdhReply.class)
        );
    }
    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Provider provider) {
        PublicKeyCodec pkcodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);

        SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
        return new EcDiffieHellmanKeyExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexEcdhInitCodec(curveIdentifier, provider), SshMsgKexEcdhInit.class),
            new MessageCodec.Entry(31, new SshMsgKexEcdhReplyCodec(pkcodec, signatureCodec, curveIdentifier, provider), SshMsgKexEcdhReply.class)
        );
    }

    private final MessageCodec.Entry[] entries;

    public EcDiffieHellmanKeyExchangeMessages(MessageCodec.Entry... entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(entries);
    }

}
