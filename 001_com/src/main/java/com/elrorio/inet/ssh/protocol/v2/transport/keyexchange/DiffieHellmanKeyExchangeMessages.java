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
import com.elrorio.util.Guard;
import com.elrorio.util.security.ProviderRegistry;

import java.security.Provider;

public class DiffieHellmanKeyExchangeMessages implements MessageCodec$Factory {

    private final MessageCodec$Entry[] entries;

    public static DiffieHellmanKeyExchangeMessages defaultMessages() {
        return defaultMessages(ProviderRegistry.getDefaultProvider());
    }

    public static DiffieHellmanKeyExchangeMessages defaultMessages(String provider) {
        PublicKeyCodec pkc = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());

        return new DiffieHellmanKeyExchangeMessages(
                new MessageCodec$Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
                new MessageCodec$Entry(31, new SshMsgKexDhReplyCodec(pkc, signatureCodec), SshMsgKexDhReply.class)
        );
    }

    public static DiffieHellmanKeyExchangeMessages defaultMessages(Provider provider) {
        PublicKeyCodec pkc = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());

        return new DiffieHellmanKeyExchangeMessages(
                new MessageCodec$Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
                new MessageCodec$Entry(31, new SshMsgKexDhReplyCodec(pkc, signatureCodec), SshMsgKexDhReply.class)
        );
    }

    public DiffieHellmanKeyExchangeMessages(MessageCodec$Entry... entries) {
        Guard.notNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }

}
