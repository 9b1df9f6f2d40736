package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Entry;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.util.Preconditions;
import com.elrorio.util.security.SecurityProviders;

import java.security.Provider;

/**
 * {@code DiffieHellmanKeyExchangeMessages} provides SshMsgKexDhInitCodec for SSH_MSG_KEXDH_INIT packet type (30),
 * SshMsgKexDhReplyCodec for SSH_MSG_KEXDH_REPLY packet type (31).
 */
public class DiffieHellmanKeyExchangeMessages implements MessageCodec$Factory {

    private final MessageCodec$Entry[] entries;

    /**
     * Static factory method.
     *
     * @return {@link DiffieHellmanKeyExchangeMessages}
     */
    public static DiffieHellmanKeyExchangeMessages defaultMessages() {
        return defaultMessages(SecurityProviders.getDefaultProvider());
    }

    /**
     * Static factory method.
     *
     * @param securityProvider name of security provider
     * @return {@link DiffieHellmanKeyExchangeMessages}
     */
    public static DiffieHellmanKeyExchangeMessages defaultMessages(String securityProvider) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), securityProvider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyExchangeMessages(
                new MessageCodec$Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
                new MessageCodec$Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
        );
    }

    /**
     * Static factory method.
     *
     * @param securityProvider {@link Provider}
     * @return {@link DiffieHellmanKeyExchangeMessages}
     */
    public static DiffieHellmanKeyExchangeMessages defaultMessages(Provider securityProvider) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), securityProvider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyExchangeMessages(
                new MessageCodec$Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
                new MessageCodec$Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
        );
    }

    /**
     * Constructs a new {@code DiffieHellmanKeyExchangeMessages} with given {@link MessageCodec$Entry message codec entries}.
     *
     * @param entries {@link MessageCodec$Entry message codec entries}.
     */
    public DiffieHellmanKeyExchangeMessages(MessageCodec$Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
