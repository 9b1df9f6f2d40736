package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.DigestWrapper;
import com.elrorio.MessageChannel;
import com.elrorio.Preconditions;
import com.elrorio.CryptoContext;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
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

public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange
  implements ClientKeyExchange
{

    private static final String[] STRINGS;

    // decodes the class's encoded string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0006';
        int pos = -1;
        outer:
        while (true) {
            int key = 83;
            pos++;
            String segment = encoded.substring(pos, pos + segmentLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(segment));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += segmentLength) < length) {
                            segmentLength = encoded.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += segmentLength) < length) {
                            segmentLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        segmentLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 118;
                pos++;
                segment = encoded.substring(pos, pos + segmentLength);
                stage = 0;
            }
        }
    }

    public static final int DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();
    public static final int DEFAULT_N   = DiffieHellmanGroup.GROUP_14.p.bitLength();
    public static final int DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();
    private final static int MIN_KEY_SIZE = 1024, MAX_KEY_SIZE = 8192;

    private final int minGroupSize, preferredGroupSize, maxGroupSize;
    private final boolean verifySignatures;


    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory factory, String hashAlgorithm, boolean verifySignatures, String provider) {
        return new DiffieHellmanGroupClientKeyExchange(factory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory factory, String hashAlgorithm, boolean verifySignatures, Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(factory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, String provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures) {
        return defaultExchange(hashAlgorithm, verifySignatures, CryptoContext.defaultProvider());
    }


    public DiffieHellmanGroupClientKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider, int minGroupSize, int preferredGroupSize, int maxGroupSize, boolean verifySignatures) {
        super(codecFactory, hashAlgorithm, provider);
        Preconditions.require(MIN_KEY_SIZE <= minGroupSize && minGroupSize <= preferredGroupSize && preferredGroupSize <= maxGroupSize && maxGroupSize <= MAX_KEY_SIZE, STRINGS[2]);
        this.minGroupSize = minGroupSize;
        this.preferredGroupSize = preferredGroupSize;
        this.maxGroupSize = maxGroupSize;
        this.verifySignatures = verifySignatures;
    }

    @Override
    public KeyExchangeResult exchangeKeys(MessageChannel<Message> channel, ClientSession msgSession, HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(msgSession.messageCodec);

        channel.write(new SshMsgKexDhGexRequest(minGroupSize, preferredGroupSize, maxGroupSize));
        SshMsgKexDhGexGroup dhGexGroup = (SshMsgKexDhGexGroup) channel.read();
        int groupSize = dhGexGroup.p.bitLength();
        if (groupSize < minGroupSize || groupSize > maxGroupSize) {
            throw new Exception("DH group size " + groupSize + " is outside the requested range");
        }

        KeyPair keyPair = generateKeyPair(dhGexGroup.p, dhGexGroup.g);
        BigInteger x = ((DHPrivateKey) keyPair.getPrivate()).getX();  // private
        BigInteger e = ((DHPublicKey) keyPair.getPublic()).getY();

        channel.write(new SshMsgKexDhGexInit(e));

        SshMsgKexDhGexReply dhReply = (SshMsgKexDhGexReply) channel.read();
        hostKeyVerificationService.assertKeyValid(channel.remoteAddress().inetAddress(), dhReply.hostKey);

        byte[] sharedSecret = computeSharedSecret(x, dhReply.f, dhGexGroup.p);

        DigestWrapper digest = hash();
        byte[] exchangeHash = exchangeHashFor(digest, msgSession.clientIdentificationString, msgSession.serverIdentificationString, msgSession.clientKexInitMessage,
              msgSession.serverKexInitMessage, dhReply.hostKeyBlob, minGroupSize, preferredGroupSize, maxGroupSize, dhGexGroup.p, dhGexGroup.g, e, dhReply.f, sharedSecret);

        if (verifySignatures) {
            verifySignature(exchangeHash, dhReply.hostKey, dhReply.signature);
        }
        return new KeyExchangeResult(digest, sharedSecret, exchangeHash, dhReply.hostKey);
    }

    @Override
    public String toString() {
        return STRINGS[1] + hashAlgorithm + '\'' +
          STRINGS[3] + provider + '\'' +
          STRINGS[0] + minGroupSize +
          STRINGS[5] + preferredGroupSize +
          STRINGS[4] + maxGroupSize +
          '}';
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature signature) throws Exception {
        Signer signer;
        if (provider instanceof String) {
            signer = Signers.initSha1(new ComponentSigner(), (String) provider);
        } else if (provider instanceof Provider) {
            signer = Signers.initSha1(new ComponentSigner(), (Provider) provider);
        } else {
            signer = Signers.initSha1(new ComponentSigner(), (String) null);
        }
        signer.assertSignatureValid(exchangeHash, hostKey, signature);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
