package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.BooleanCodec;
import com.elrorio.CryptoContext;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class SignatureService {

    private final ReadableCodec<PublicKey> keyCodec;
    private final Signer signer;
    private static final String METHOD_NAME = decode(92, toChars(""));

    public static SignatureService defaultService() {
        return defaultService(CryptoContext.defaultProviderName());
    }

    public static SignatureService defaultService(final String provider) {
        return new SignatureService(
                PublicKeys.init(new PublicKeyCodec(), provider),
                Signers.initSha1(new ComponentSigner(), provider));
    }

    public static SignatureService defaultService(final Provider provider) {
        return new SignatureService(
                PublicKeys.init(new PublicKeyCodec(), provider),
                Signers.initSha1(new ComponentSigner(), provider));
    }

    public SignatureService(ReadableCodec<PublicKey> keyCodec, Signer signer) {
        Preconditions.requireNonNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.requireNonNull(signer);
        this.signer = signer;
    }

    public Signature signatureFor(final byte[] id, final String username, final String service, final KeyPair keyPair)
            throws Exception {
        final byte[] data = signedData(id, username, service, KeyType.identifierFor(keyPair.getPublic()), keyPair.getPublic());
        return signer.sign(data, keyPair.getPrivate());
    }

    public void assertSignatureValid(Signature signature, final byte[] id, final String username, final String service, final String publicKeyAlgorithm, final PublicKey publicKey)
            throws Exception {
        final byte[] data = signedData(id, username, service, publicKeyAlgorithm, publicKey);
        signer.assertSignatureValid(data, publicKey, signature);
    }

    private byte[] signedData(final byte[] id, final String username, final String service,
            final String publicKeyAlgorithm, final PublicKey publicKey) throws Exception {
        final GrowableByteArrayOutputStream out = new GrowableByteArrayOutputStream();
        StringCodec.writeValue(id, out);
        // user authentication request message code
        out.write(50);
        StringCodec.writeUtf8Value(username, out);
        StringCodec.writeUsAsciiValue(service, out);
        StringCodec.writeUsAsciiValue(METHOD_NAME, out);
        BooleanCodec.writeBoolean(true, out);
        StringCodec.writeUsAsciiValue(publicKeyAlgorithm, out);
        StringCodec.writeValue(publicKeyBlob(publicKey), out);
        return out.toByteArray();
    }

    protected byte[] publicKeyBlob(final PublicKey publicKey) throws Exception {
        final GrowableByteArrayOutputStream out = new GrowableByteArrayOutputStream();
        keyCodec.write(publicKey, out);
        return out.toByteArray();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // XORs every character with the key combined with a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
