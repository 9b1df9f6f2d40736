package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoProviders;
import com.elrorio.MessageChannel;
import com.elrorio.MessageDigestWrapper;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange implements ClientKeyExchange {

    public static final int DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();

    public static final int DEFAULT_N = DiffieHellmanGroup.GROUP_14.p.bitLength();

    public static final int DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();

    private static final int MIN_MODULUS_BITS = 1024;

    private static final int MAX_MODULUS_BITS = 8192;

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;
    private final boolean hostKeySignatureVerificationRequired;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};


    // public static methods

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(
            MessageCodec.Factory messageCodecFactory, String hashAlgorithm, boolean hostKeySignatureVerificationRequired, String jcaProviderName
    ) {
        return new DiffieHellmanGroupClientKeyExchange(
                messageCodecFactory, hashAlgorithm, jcaProviderName, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, hostKeySignatureVerificationRequired
        );
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(
            MessageCodec.Factory messageCodecFactory, String hashAlgorithm, boolean hostKeySignatureVerificationRequired, Provider jcaProvider
    ) {
        return new DiffieHellmanGroupClientKeyExchange(
                messageCodecFactory, hashAlgorithm, jcaProvider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, hostKeySignatureVerificationRequired
        );
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(
            String hashAlgorithm, boolean hostKeySignatureVerificationRequired, String jcaProviderName
    ) {
        return defaultExchange(
                DiffieHellmanKeyGroupExchangeMessages.defaultMessages(jcaProviderName), hashAlgorithm, hostKeySignatureVerificationRequired, jcaProviderName
        );
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(
            String hashAlgorithm, boolean hostKeySignatureVerificationRequired, Provider jcaProvider
    ) {
        return defaultExchange(
                DiffieHellmanKeyGroupExchangeMessages.defaultMessages(jcaProvider), hashAlgorithm, hostKeySignatureVerificationRequired, jcaProvider
        );
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(
            String hashAlgorithm, boolean hostKeySignatureVerificationRequired
    ) {
        return defaultExchange(
                hashAlgorithm, hostKeySignatureVerificationRequired, CryptoProviders.getPreferredProvider()
        );
    }

    // instance methods

    public DiffieHellmanGroupClientKeyExchange(
            MessageCodec.Factory messageCodecFactory,
            String hashAlgorithm,
            Object jcaProviderId,
            int minBits, int preferredBits, int maxBits,
            boolean hostKeySignatureVerificationRequired
    ) {
        super(messageCodecFactory, hashAlgorithm, jcaProviderId);

        Preconditions.checkArgument(
                minBits >= MIN_MODULUS_BITS && minBits <= preferredBits && preferredBits <= maxBits && maxBits <= MAX_MODULUS_BITS,
                strings[5]
        );

        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    // ClientKeyExchange

    @Override
    public KeyExchangeResult exchangeKeys(
            final MessageChannel<Message> messageChannel, ClientSession clientSession, final HostKeyVerificationService verificationService
    ) throws Exception {
        boolean flag = ComponentClientKeyExchangeFactory.Entry.controlFlag;
        this.codecFactory.update(clientSession.messageCodec);

        messageChannel.write(new SshMsgKexDhGexRequest(
                this.minBits, this.preferredBits, this.maxBits
        ));
        SshMsgKexDhGexGroup msgKexDhGexGroup = (SshMsgKexDhGexGroup)messageChannel.read();

        int modulusBits = msgKexDhGexGroup.p.bitLength();
        if (msgKexDhGexGroup.p.signum() <= 0
                || modulusBits < this.minBits || modulusBits > this.maxBits
                || !this.publicKeyValid(msgKexDhGexGroup.g, msgKexDhGexGroup.p)) {
            throw new Exception("Invalid DH group");
        }

        final KeyPair keyPair = this.generateKeyPair(msgKexDhGexGroup.p, msgKexDhGexGroup.g);
        final BigInteger privateKey = ((DHPrivateKey)keyPair.getPrivate()).getX();
        final BigInteger publicKey = ((DHPublicKey)keyPair.getPublic()).getY();

        messageChannel.write(new SshMsgKexDhGexInit(publicKey));
        SshMsgKexDhGexReply msgKexDhGexReply = (SshMsgKexDhGexReply)messageChannel.read();

        verificationService.assertKeyValid(messageChannel.remoteAddress().inetAddress(), msgKexDhGexReply.hostKey);

        if (msgKexDhGexReply.f == null || !this.publicKeyValid(msgKexDhGexReply.f, msgKexDhGexGroup.p)) {
            throw new Exception("Invalid DH public value");
        }

        byte[] sharedSecret = this.computeSharedSecret(privateKey, msgKexDhGexReply.f, msgKexDhGexGroup.p);
        final MessageDigestWrapper hash = this.createHash();
        byte[] exchangeHash = this.exchangeHashFor(
                hash,
                clientSession.clientIdentificationString, clientSession.serverIdentificationString,
                clientSession.clientKexInitMessage, clientSession.serverKexInitMessage,
                msgKexDhGexReply.hostKeyBlob,
                this.minBits, this.preferredBits, this.maxBits,
                msgKexDhGexGroup.p, msgKexDhGexGroup.g,
                publicKey, msgKexDhGexReply.f,
                sharedSecret
        );

        if(this.hostKeySignatureVerificationRequired) {
            this.verifySignature(exchangeHash, msgKexDhGexReply.hostKey, msgKexDhGexReply.signature);
        }

        KeyExchangeResult result = new KeyExchangeResult(hash, sharedSecret, exchangeHash, msgKexDhGexReply.hostKey);
        if (flag) {
            com.elrorio.inet.sftp.protocol.messages.Message.flag = !com.elrorio.inet.sftp.protocol.messages.Message.flag;
        }
        return result;
    }

    // Object

    @Override
    public String toString() {
        return strings[0] + this.hashAlgorithm + '\'' + strings[2] + this.provider + '\'' + strings[4] + this.minBits + strings[3] + this.preferredBits + strings[1] + this.maxBits + '}';
    }

    // protected methods

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature signature) throws Exception {
        (this.provider instanceof String
                ? Signers.initSha1(new ComponentSigner(), (String)this.provider)
                : this.provider instanceof Provider
                        ? Signers.initSha1(new ComponentSigner(), (Provider)this.provider)
                        : Signers.initSha1(new ComponentSigner(), (String)null)
        ).assertSignatureValid(exchangeHash, hostKey, signature);
    }

    // Turns an encoded string constant into its character array.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
