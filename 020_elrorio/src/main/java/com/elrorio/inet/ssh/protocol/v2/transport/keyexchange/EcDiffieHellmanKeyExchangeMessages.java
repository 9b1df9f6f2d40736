package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Entry;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexEcdhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexEcdhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodecs;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhReply;
import com.elrorio.util.Checks;
import com.elrorio.util.security.ProviderHelper;

import java.security.Provider;

public class EcDiffieHellmanKeyExchangeMessages implements MessageCodec$Factory {

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier) {
        return defaultMessages(curveIdentifier, ProviderHelper.getPreferredProvider());
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Object provider) {
        if (provider instanceof String) {
            return defaultMessages(curveIdentifier, (String) provider);
        } else if (provider instanceof Provider) {
            return defaultMessages(curveIdentifier, (Provider) provider);
        } else {
            return defaultMessages(curveIdentifier);
        }
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, String providerName) {
        PublicKeyCodec publicKeyMessageCodec = PublicKeyCodecs.init(new PublicKeyCodec(), providerName);
        SignatureCodec signatureMessageCodec = SignatureCodecs.init(new SignatureCodec());

        return new EcDiffieHellmanKeyExchangeMessages(new MessageCodec$Entry(30,
                new SshMsgKexEcdhInitCodec(curveIdentifier, providerName), SshMsgKexEcdhInit.class),

                new MessageCodec$Entry(31, new SshMsgKexEcdhReplyCodec(publicKeyMessageCodec, signatureMessageCodec,
                        curveIdentifier, providerName), SshMsgKexEcdhReply.class));
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Provider provider) {
        PublicKeyCodec publicKeyMessageCodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureMessageCodec = SignatureCodecs.init(new SignatureCodec());

        return new EcDiffieHellmanKeyExchangeMessages(new MessageCodec$Entry(30, new SshMsgKexEcdhInitCodec(curveIdentifier, provider), SshMsgKexEcdhInit.class),

                new MessageCodec$Entry(31, new SshMsgKexEcdhReplyCodec(publicKeyMessageCodec, signatureMessageCodec,
                        curveIdentifier, provider), SshMsgKexEcdhReply.class));
    }

    public EcDiffieHellmanKeyExchangeMessages(MessageCodec$Entry... codecEntries) {
        Checks.notNull(codecEntries);
        this.codecEntries = codecEntries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(codecEntries);
    }

    private final MessageCodec$Entry[] codecEntries;
}
