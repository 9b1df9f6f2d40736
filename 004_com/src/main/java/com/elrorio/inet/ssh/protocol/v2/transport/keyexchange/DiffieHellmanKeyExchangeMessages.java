package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.Providers;

import java.security.Provider;

public class DiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {

    public static DiffieHellmanKeyExchangeMessages defaultMessages() {
        return defaultMessages(Providers.defaultProvider());
    }

    public static DiffieHellmanKeyExchangeMessages defaultMessages(String providerName) {
        PublicKeyCodec publicKeys = PublicKeys.init(new PublicKeyCodec(), providerName);
        SignatureCodec signatures = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
            new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeys, signatures), SshMsgKexDhReply.class)
        );
    }

    public static DiffieHellmanKeyExchangeMessages defaultMessages(Provider provider) {
        PublicKeyCodec publicKeys = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatures = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
            new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeys, signatures), SshMsgKexDhReply.class)
        );
    }

    private final MessageCodec.Entry[] entries;

    public DiffieHellmanKeyExchangeMessages(MessageCodec.Entry... entries) {
        Preconditions2.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }

}
