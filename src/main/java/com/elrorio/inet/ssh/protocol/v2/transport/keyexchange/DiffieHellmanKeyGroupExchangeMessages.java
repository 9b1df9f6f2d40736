package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoContext;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexGroupCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexRequestOldCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequestOld;

import java.security.Provider;

public class DiffieHellmanKeyGroupExchangeMessages implements MessageCodec.Factory {

    private final MessageCodec.Entry[] entries;

    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages() {
        return defaultMessages(CryptoContext.defaultProviderName());
    }

    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(String providerName) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), providerName);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyGroupExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
            new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
            new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
            new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
            new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhGexReply.class)
        );
    }

    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(Provider provider) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyGroupExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
            new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
            new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
            new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
            new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhGexReply.class)
        );
    }

    public DiffieHellmanKeyGroupExchangeMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }

}
