package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions2;
import com.elrorio.Providers;
import com.elrorio.inet.Message;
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

    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages() {
        return defaultMessages(Providers.defaultProvider());
    }

    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(String providerName) {
        boolean breakAfterFirst = Message.enabled;
        PublicKeyCodec publicKeys = PublicKeys.init(new PublicKeyCodec(), providerName);
        SignatureCodec signatures = Signatures.init(new SignatureCodec());
        
        DiffieHellmanKeyGroupExchangeMessages messages = new DiffieHellmanKeyGroupExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
            new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
            new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
            new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
            new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeys, signatures), SshMsgKexDhGexReply.class)
        );
        if (Message.enabled)
            Message.enabled = !breakAfterFirst;
        return messages;
    }

    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(Provider provider) {
        PublicKeyCodec publicKeys = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatures = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyGroupExchangeMessages(
            new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
            new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
            new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
            new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
            new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeys, signatures), SshMsgKexDhGexReply.class)
        );
    }

    private final MessageCodec.Entry[] entries;

    public DiffieHellmanKeyGroupExchangeMessages(MessageCodec.Entry... entries) {
        Preconditions2.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }

}
