package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.DigestWrapper;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.StreamDigest;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanKeyExchange {

    protected static final String KEY_ALGORITHM;

    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 1000;

    protected final MessageCodec.Factory codecFactory;
    protected final BigInteger p;
    protected final BigInteger g;
    protected final String hashAlgorithm;
    protected final Object provider;
    private static final String[] strings;

    public DiffieHellmanKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String hashAlgorithm, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.checkNotNull(p);
        this.p = p;
        Preconditions.checkNotNull(g);
        this.g = g;
        Preconditions.checkNotNull((Object) hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[2]).append(codecFactory).append(strings[5]).append(p)
            .append(strings[3]).append(g)
            .append(strings[1]).append(hashAlgorithm).append('\'')
            .append(strings[0]).append(provider)
            .append('}')
            .toString();
    }

    protected KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGenerator;
        if (provider instanceof String)
            try {
                keyPairGenerator = KeyPairGenerator.getInstance(strings[4], (String)provider);
            } catch (Exception e) {
                throw unwrapError(e);
            }
        else if (provider instanceof Provider)
            try {
                keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider)provider);
            } catch (Exception e) {
                throw unwrapError(e);
            }
        else
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGenerator.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair pair = keyPairGenerator.genKeyPair();
            boolean valid;
            try {
                valid = keyPairValid(pair);
            } catch (Exception e) {
                throw unwrapError(e);
            }
            if (valid)
                return pair;
        }
        throw new Exception(strings[7]);
    }

    protected boolean keyPairValid(KeyPair pair) {
        BigInteger y = ((DHPublicKey)pair.getPublic()).getY();
        return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected DigestWrapper hash() throws Exception {
        if (provider instanceof String)
            try {
                return DigestWrapper.create(hashAlgorithm, (String)provider);
            } catch (Exception e) {
                throw unwrapError(e);
            }
        else if (provider instanceof Provider)
            try {
                return DigestWrapper.create(hashAlgorithm, (Provider)provider);
            } catch (Exception e) {
                throw unwrapError(e);
            }
        else
            return DigestWrapper.create(hashAlgorithm, (String)null);
    }

    protected byte[] computeSharedSecret(BigInteger x, BigInteger y) throws Exception {
        BigInteger k = y.modPow(x, p);
        GrowableByteArrayOutputStream buf = new GrowableByteArrayOutputStream();
        MpintCodec.writeValue(k, buf);
        return buf.toByteArray();
    }

    protected byte[] exchangeHashFor(StreamDigest digest, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString, SshMsgKexInit clientKexInitMessage, SshMsgKexInit serverKexInitMessage, byte[] hostKeyBlob, BigInteger e, BigInteger f, byte[] sharedSecret) throws Exception {
        GrowableByteArrayOutputStream buf = new GrowableByteArrayOutputStream();
        StringCodec.writeValue(clientIdentificationString.rawData, buf);
        StringCodec.writeValue(serverIdentificationString.rawData, buf);
        StringCodec.writeValue(clientKexInitMessage.rawData, buf);
        StringCodec.writeValue(serverKexInitMessage.rawData, buf);
        StringCodec.writeValue(hostKeyBlob, buf);
        MpintCodec.writeValue(e, buf);
        MpintCodec.writeValue(f, buf);
        buf.write(sharedSecret);
        return digest.reset().update(buf.getBuffer(), 0, buf.getCount()).digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey key) throws Exception {
        GrowableByteArrayOutputStream buf = new GrowableByteArrayOutputStream();
        PublicKeyCodec publicKeyCodec;
        if (provider instanceof String)
            try {
                publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), (String)provider);
            } catch (Exception e) {
                throw unwrapError(e);
            }
        else if (provider instanceof Provider)
            try {
                publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), (Provider)provider);
            } catch (Exception e) {
                throw unwrapError(e);
            }
        else
            publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), (String)null);
        publicKeyCodec.write(key, buf);
        return buf.toByteArray();
    }

    private static Exception unwrapError(Exception exc) {
        return exc;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            char c = cArray[0];
            cArray[0] = (char)(c ^ 0x7E);
        }
        return cArray;
    }

    // Decodes the class's string table.
    static {
        String[] stringArray = new String[8];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u000b';
        int index = -1;
        outer:
        while (true) {
            int key = 108;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toMaskedChars(chunk));
                switch (stage) {
                    case 0:
                        stringArray[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = stringArray;
                        KEY_ALGORITHM = strings[6];
                        break outer;
                    default:
                        stringArray[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '\u0002';
                        index = -1;
                        break;
                }
                key = 113;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }
}
