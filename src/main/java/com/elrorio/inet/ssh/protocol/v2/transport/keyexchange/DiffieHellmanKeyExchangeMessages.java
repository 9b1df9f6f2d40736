package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoProviders;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;

import java.security.Provider;

/**
 * Maintains a list of message codecs related to the purposes of the Diffie Hellman  key exchange.
 *
 * @see DiffieHellmanKeyExchange
 */
public class DiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {
    /**
     * Creates an instance as if by calling {@link #defaultMessages(String)} with {@link CryptoProviders#getPreferredProvider()}
     *
     * @return a default instance
     */
    
    public static DiffieHellmanKeyExchangeMessages defaultMessages() {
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
    
    public static DiffieHellmanKeyExchangeMessages defaultMessages(String provider) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyExchangeMessages(
                new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
                new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
        );
    }

    /**
     * Creates and returns a default instance.
     *
     * @param provider the provider for the public key codec
     * @return the default instance
     * @see Signatures
     * @see PublicKeys
     */

    public static DiffieHellmanKeyExchangeMessages defaultMessages(Provider provider) {
        PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), provider);
        SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
        return new DiffieHellmanKeyExchangeMessages(
                new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
                new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
        );
    }

    private final MessageCodec.Entry[] entries;

    /**
     * Creates an instance with the specified entries.
     *
     * @param entries the entries
     */
    
    public DiffieHellmanKeyExchangeMessages(MessageCodec.Entry... entries) {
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
