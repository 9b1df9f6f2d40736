package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoProviders;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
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

/**
 * Maintains a list of message codecs related to the purposes of the Diffie Hellman Group exchange.
 *
 * @see DiffieHellmanKeyGroupExchange
 */
public class DiffieHellmanKeyGroupExchangeMessages implements MessageCodec.Factory {
    /**
     * Creates an instance as if by calling {@link #defaultMessages(String)} with {@link CryptoProviders#getPreferredProvider()}
     *
     * @return a default instance
     */
    
    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages() {
        return defaultMessages(CryptoProviders.getPreferredProvider());
    }

    /**
     * Creates and returns a default instance.
     *
     * @param provider the provider for the public key codec
     * @return the default instance
     * @see Signatures
     * @see PublicKeys
     */
    
    public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(String provider) {
        boolean breakEarly = ComponentClientKeyExchangeFactory.Entry.breakEarly;
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        DiffieHellmanKeyGroupExchangeMessages messages = new DiffieHellmanKeyGroupExchangeMessages(
                new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
                new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
                new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
                new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
                new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhGexReply.class)
        );
        if (Message.flag) {
            ComponentClientKeyExchangeFactory.Entry.breakEarly = !breakEarly;
        }
        return messages;
    }

    /**
     * Creates and returns a default instance.
     *
     * @param provider the provider for the public key codec
     * @return the default instance
     * @see Signatures
     * @see PublicKeys
     */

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

    private final MessageCodec.Entry[] entries;

   
    /**
     * Creates an instance with the specified entries.
     *
     * @param entries the entries
     */
    
    public DiffieHellmanKeyGroupExchangeMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    /**
     * Updates the provided codec with the messages for this instance.
     *
     * @param codec the codec to update
     * @return the updated codec
     */
    @Override
    
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
