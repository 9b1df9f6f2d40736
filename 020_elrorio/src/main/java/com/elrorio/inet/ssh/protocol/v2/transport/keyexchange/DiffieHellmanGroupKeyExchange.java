package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.Digest;
import com.elrorio.crypto.HashSource;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.ByteWriter;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Shared base class and utilities for Diffie-Hellman key exchanges.
 */
public abstract class DiffieHellmanGroupKeyExchange {

    private static final String[] strings = decodeStrings();

    protected static final String KEY_ALGORITHM        = strings[1];
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 1000;  // safety net

    protected final MessageCodec.Factory codecFactory;
    protected final String hashAlgorithm;
    protected final Object provider;

    public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider){
        FtpEventListener.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        FtpEventListener.checkNotNull((Object) hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[3]).append(hashAlgorithm).append('\'')
            .append(strings[0]).append(provider).append('\'')
            .append('}');
        return buf.toString();
    }

    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        KeyPairGenerator keyGen;
        if (provider instanceof String){
            keyGen = KeyPairGenerator.getInstance(strings[2], (String) provider);
        } else if (provider instanceof Provider) {
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
        } else {
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        }
        keyGen.initialize(new DHParameterSpec(p, g));
        int attemptNo = 0;
        while(attemptNo < MAX_KEY_GENERATION_ATTEMPTS){
            KeyPair keyPair = keyGen.genKeyPair();
            if (keyPairValid(keyPair, p)){
                return keyPair;
            }
            attemptNo++;
        }
        throw new Exception(strings[4]);
    }

    /**
     * Verifies if a DH public key is a valid element of a group, i.e. {@code 1 < y < p - 1}.
     * @param keyPair   DH key pair to be checked.  The public key extracted from this pair will be checked
     * @param p         p parameter of the DH group
     *
     * @return {@code true} if the specified {@code keyPair}'s public key is valid for the specified parameter {@code p}.
     *          Otherwise, returns {@code false}
     */
    protected boolean keyPairValid(KeyPair keyPair, BigInteger p) {
        BigInteger publicKey = ((DHPublicKey) keyPair.getPublic()).getY();
        int status = publicKey.compareTo(BigInteger.ONE);
        boolean result;
        if (status <= 0) {
            result = false;
        } else {
            status = publicKey.compareTo(p.subtract(BigInteger.ONE));
            if (status >= 0) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    protected Digest hash() throws Exception {
        return provider instanceof String
            ? Digest.getInstance(hashAlgorithm, (String) provider)
            : provider instanceof Provider
                ? Digest.getInstance(hashAlgorithm, (Provider) provider)
                : Digest.getInstance(hashAlgorithm, (String) null);
    }

    protected byte[] computeSharedSecret(BigInteger privateExp, BigInteger f, BigInteger p) throws Exception {
        BigInteger key = f.modPow(privateExp, p);
        ByteWriter buffer = new ByteWriter();
        MpintCodec.writeValue(key, buffer);
        return buffer.toByteArray();
    }

    protected byte[] exchangeHashFor(HashSource hashSource,
                                   IdentificationString clientVersion,
                                   IdentificationString serverVersion,
                                   SshMsgKexInit clientKexInitMessage,
                                   SshMsgKexInit serverKexInitMessage,
                                   byte[] hostKeyRepresentation,
                                   Integer min,
                                   Integer preferred,
                                   Integer max,
                                   BigInteger e,
                                   BigInteger n,
                                   BigInteger f,
                                   BigInteger k,
                                   byte[] reply) throws Exception {
        ByteWriter buffer = new ByteWriter();
        StringCodec.writeValue(clientVersion.rawData, buffer);
        StringCodec.writeValue(serverVersion.rawData, buffer);
        StringCodec.writeValue(clientKexInitMessage.rawData, buffer);
        StringCodec.writeValue(serverKexInitMessage.rawData, buffer);
        StringCodec.writeValue(hostKeyRepresentation, buffer);
        if(min != null) {
            Uint32Codec.writeValue(min, buffer);
        }
        Uint32Codec.writeValue(preferred, buffer);
        if(max != null) {
            Uint32Codec.writeValue(max, buffer);
        }
        MpintCodec.writeValue(e, buffer);
        MpintCodec.writeValue(n, buffer);
        MpintCodec.writeValue(f, buffer);
        MpintCodec.writeValue(k, buffer);
        buffer.write(reply);
        return hashSource.newHash().update(buffer.rawBuffer(), 0, buffer.size()).digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        ByteWriter hostKeyBuffer = new ByteWriter();
        Codec pkCodec;
        if (provider instanceof String){
            pkCodec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) provider);
        } else if (provider instanceof Provider){
            pkCodec = PublicKeyCodecs.init(new PublicKeyCodec(), (Provider) provider);
        } else {
            pkCodec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) null);
        }
        pkCodec.write(hostKey, hostKeyBuffer);
        return hostKeyBuffer.toByteArray();
    }

    // Decodes the class's XOR-encoded string table.
    private static String[] decodeStrings() {
        int[] mask = {4, 58, 54, 18, 31, 123, 86};
        String[] result = new String[5];
        int count = unpack("", '\f', 73, mask, result, 0);
        unpack("", '.', 102, mask, result, count);
        return result;
    }

    // Each packed literal holds length-prefixed chunks; the first chunk's length is passed in.
    private static int unpack(String packed, int firstLength, int key, int[] mask, String[] out, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }
}
