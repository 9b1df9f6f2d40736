package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class SignatureService {

    private static final String serviceName = decrypt("", 12);

    // Reverses the encryption of a stored text
    private static String decrypt(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static SignatureService defaultService() {
        return defaultService(ProviderSource.defaultProvider());
    }

    public static SignatureService defaultService(String provider) {
        return new SignatureService(PublicKeyCodecs.init(new PublicKeyCodec(), provider), Signers.init(new ComponentSigner(), provider));
    }

    public static SignatureService defaultService(Provider provider) {
        return new SignatureService(PublicKeyCodecs.init(new PublicKeyCodec(), provider), Signers.init(new ComponentSigner(), provider));
    }

    private final DataCodec<PublicKey> keyCodec;
    private final Signer signer;

    public SignatureService(DataCodec<PublicKey> keyCodec, Signer signer) {
        Parameters.assertNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Parameters.assertNotNull(signer);
        this.signer = signer;
    }

    public Signature signatureFor(byte[] sessionId, String username, String nextService, String algorithmName, KeyPair keyPair) throws Exception {
        byte[] data = buildSignedData(sessionId, username, nextService, algorithmName, keyPair.getPublic());
        return signer.sign(data, algorithmName, keyPair.getPrivate());
    }

    public void assertSignatureValid(Signature signature, byte[] sessionId, String username, String nextService, String algorithmName, PublicKey key) throws Exception {
        byte[] data = buildSignedData(sessionId, username, nextService, algorithmName, key);
        signer.assertSignatureValid(data, key, signature);
    }

    private byte[] buildSignedData(byte[] sessionId, String username, String nextService, String algorithmName, PublicKey key) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        StringCodec.writeValue(sessionId, buffer);
        buffer.write(50);
        StringCodec.writeUtf8Value(username, buffer);
        StringCodec.writeUsAsciiValue(nextService, buffer);
        StringCodec.writeUsAsciiValue(serviceName, buffer);
        BooleanCodec.writeValue(true, buffer);
        StringCodec.writeUsAsciiValue(algorithmName, buffer);
        StringCodec.writeValue(publicKeyBlob(key), buffer);
        return buffer.toByteArray();
    }

    protected byte[] publicKeyBlob(PublicKey key) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        keyCodec.write(key, buffer);
        return buffer.toByteArray();
    }
}
