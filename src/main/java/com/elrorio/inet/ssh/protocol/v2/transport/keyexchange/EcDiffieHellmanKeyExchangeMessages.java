package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoContext;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexEcdhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexEcdhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhReply;

import java.security.Provider;

public class EcDiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {

    private final MessageCodec.Entry[] entries;

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier) {
        return defaultMessages(curveIdentifier, CryptoContext.defaultProvider());
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Object provider) {
        return provider instanceof String
                ? defaultMessages(curveIdentifier, (String) provider)
                : provider instanceof Provider
                ? defaultMessages(curveIdentifier, (Provider) provider)
                : defaultMessages(curveIdentifier);
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, String providerName) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), providerName);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new EcDiffieHellmanKeyExchangeMessages(
                new MessageCodec.Entry(30, new SshMsgKexEcdhInitCodec(curveIdentifier, providerName), SshMsgKexEcdhInit.class),
                new MessageCodec.Entry(31, new SshMsgKexEcdhReplyCodec(publicKeyCodec, signatureCodec, curveIdentifier, providerName), SshMsgKexEcdhReply.class));
    }

    public static EcDiffieHellmanKeyExchangeMessages defaultMessages(String curveIdentifier, Provider provider) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new EcDiffieHellmanKeyExchangeMessages(
                new MessageCodec.Entry(30, new SshMsgKexEcdhInitCodec(curveIdentifier, provider), SshMsgKexEcdhInit.class),
                new MessageCodec.Entry(31, new SshMsgKexEcdhReplyCodec(publicKeyCodec, signatureCodec, curveIdentifier, provider), SshMsgKexEcdhReply.class));
    }

    public EcDiffieHellmanKeyExchangeMessages(MessageCodec.Entry... entries) {
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
