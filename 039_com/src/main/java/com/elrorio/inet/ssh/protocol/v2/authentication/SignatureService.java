package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class SignatureService {

    private final DataCodec<PublicKey> publicKeyCodec;

    private final Signer signer;

    public static SignatureService defaultService() {
        return defaultService(SecurityProviders.current());
    }

    public static SignatureService defaultService(String providerName) {
        return new SignatureService(
                PublicKeys.init(new PublicKeyCodec(), providerName),
                Signers.initSha1(new ComponentSigner(), providerName)
        );
    }

    public static SignatureService defaultService(Provider provider) {
        return new SignatureService(
                PublicKeys.init(new PublicKeyCodec(), provider),
                Signers.initSha1(new ComponentSigner(), provider)
        );
    }

    public SignatureService(DataCodec<PublicKey> publicKeyCodec, Signer signer) {
        Parameters.assertNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;
        Parameters.assertNotNull(signer);
        this.signer = signer;
    }

    public Signature signatureFor(byte[] sessionId, String userName, String serviceName, KeyPair keyPair)
            throws Exception {
        byte[] data = buildSignedData(sessionId, userName, serviceName, KeyType.nameOf(keyPair.getPublic()
                .getAlgorithm()), keyPair.getPublic());
        return signer.sign(data, keyPair.getPrivate());
    }

    public void assertSignatureValid(Signature signature, byte[] sessionId, String userName, String serviceName,
                                     String keyType, PublicKey publicKey) throws Exception {
        byte[] data = buildSignedData(sessionId, userName, serviceName, keyType, publicKey);
        signer.assertSignatureValid(data, publicKey, signature);
    }

    private byte[] buildSignedData(byte[] sessionId, String userName, String serviceName, String keyType,
                                   PublicKey publicKey) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        StringCodec.writeValue(sessionId, outputStream);
        outputStream.write(50);
        StringCodec.writeUtf8Value(userName, outputStream);
        StringCodec.writeUsAsciiValue(serviceName, outputStream);
        StringCodec.writeUsAsciiValue(ALGORITHM_NAME, outputStream);
        BooleanCodec.writeValue(true, outputStream);
        StringCodec.writeUsAsciiValue(keyType, outputStream);
        StringCodec.writeValue(publicKeyBlob(publicKey), outputStream);

        return outputStream.toByteArray();
    }

    protected byte[] publicKeyBlob(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream publicKeyBytes = new ByteArrayOutputStream();
        publicKeyCodec.write(publicKey, publicKeyBytes);
        return publicKeyBytes.toByteArray();
    }

    private static final String ALGORITHM_NAME;

    // Decodes the encoded constant at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 93;
                    break;
                case 5:
                    key = 2;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ key));
            index++;
        } while (index < chars.length);
        ALGORITHM_NAME = new String(chars).intern();
    }
}
