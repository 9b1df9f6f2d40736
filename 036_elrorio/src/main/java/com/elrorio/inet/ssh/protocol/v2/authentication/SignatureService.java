package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.security.KeyPair;
import java.security.PublicKey;

public class SignatureService {

    private static final String LITERAL = decode("");

    public static SignatureService defaultService() {
        return new SignatureService(PublicKeys.initDefault(new PublicKeyCodec()), Signers.initSha1Default(new ComponentSigner()));
    }

    private final DataCodec<PublicKey> keyCodec;
    private final Signer signer;

    public SignatureService(DataCodec<PublicKey> keyCodec, Signer signer) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.checkNotNull(signer);
        this.signer = signer;
    }

    public Signature signatureFor(byte[] sessionId, String userName, String service,
                                  KeyPair keys) throws Exception {
        byte[] signedData = buildSignedData(sessionId, userName, service,
                KeyType.nameOf(keys.getPublic().getAlgorithm()), keys.getPublic());
        return signer.sign(signedData, keys.getPrivate());
    }

    public void assertSignatureValid(Signature signature, byte[] sessionId, String userName, String service,
                                     String keyType, PublicKey key) throws Exception {
        byte[] signedData = buildSignedData(sessionId, userName, service, keyType, key);
        signer.assertSignatureValid(signedData, key, signature);
    }

    private byte[] buildSignedData(byte[] sessionId, String userName, String service,
                                   String keyType, PublicKey key) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringCodec.writeValue(sessionId, out);
        out.write(50); // SSH_MSG_USERAUTH_REQUEST message number
        StringCodec.writeUtf8Value(userName, out);
        StringCodec.writeUsAsciiValue(service, out);
        StringCodec.writeUsAsciiValue(LITERAL, out);
        BooleanCodec.writeValue(true, out);
        StringCodec.writeUsAsciiValue(keyType, out);
        StringCodec.writeValue(publicKeyBlob(key), out);
        return out.bytes();
    }

    protected byte[] publicKeyBlob(PublicKey key) throws Exception {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        keyCodec.write(key, blob);
        return blob.bytes();
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int[] key = {17, 62, 122, 25, 40};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
