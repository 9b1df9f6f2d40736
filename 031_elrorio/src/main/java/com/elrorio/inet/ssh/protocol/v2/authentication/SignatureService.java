package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.ByteStream;
import com.elrorio.BooleanCodec;
import com.elrorio.Preconditions;
import com.elrorio.CryptoProviders;
import com.elrorio.Serializer;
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

    private static String unscrambleToString(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; i++) {
            switch (i % 5) {
            case 0:
                buffer[i] ^= 63;
                break;
            case 1:
                buffer[i] ^= 26;
                break;
            case 2:
                buffer[i] ^= 66;
                break;
            case 3:
                buffer[i] ^= 20;
                break;
            case 4:
                buffer[i] ^= 18;
                break;
            }
        }
        return new String(buffer).intern();
    }

    // Strings are kept XOR-scrambled in the class file.
    private static char[] toScrambledChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x12;
        }
        return buffer;
    }

    private static final String algorithmName = unscrambleToString(toScrambledChars(""));

    public static SignatureService defaultService() {
        return defaultService(CryptoProviders.getPreferredProvider());  
    }

    public static SignatureService defaultService(String provider) {
        return new SignatureService(
                PublicKeys.init(new PublicKeyCodec(), provider),
                Signers.initSha1(new ComponentSigner(), provider)
        );
    }

    public static SignatureService defaultService(Provider provider) {
        return new SignatureService(
                PublicKeys.init(new PublicKeyCodec(), provider),
                Signers.initSha1(new ComponentSigner(), provider)
        );
    }

    private final Serializer<PublicKey> publicKeyCodec;
    private final Signer signer;

    public SignatureService(Serializer<PublicKey> publicKeyCodec, Signer signer) {
        Preconditions.checkNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;
        Preconditions.checkNotNull(signer);
        this.signer = signer;
    }

    public Signature signatureFor(byte[] sessionIdentifier, String username, String serviceName, KeyPair keyPair) throws Exception {
        String pk = KeyType.nameOf(keyPair.getPublic().getAlgorithm());
        byte[] bytesToSign = buildSignedData(sessionIdentifier, username, serviceName, pk, keyPair.getPublic());
        return signer.sign(bytesToSign, keyPair.getPrivate());
    }

    public void assertSignatureValid(Signature signature, byte[] sessionIdentifier, String username, String serviceName, String pk, PublicKey publicKey) throws Exception {
        byte[] bytesToSign = buildSignedData(sessionIdentifier, username, serviceName, pk, publicKey);
        signer.assertSignatureValid(bytesToSign, publicKey, signature);
    }

    private byte[] buildSignedData(byte[] sessionId, String username, String service, String kt, PublicKey pk) throws Exception {
        ByteStream stream = new ByteStream();
        StringCodec.writeValue(sessionId, stream);
        stream.write(50);
        StringCodec.writeUtf8Value(username, stream);
        StringCodec.writeUsAsciiValue(service, stream);
        StringCodec.writeUsAsciiValue(algorithmName, stream);
        BooleanCodec.writeValue(true, stream);
        StringCodec.writeUsAsciiValue(kt, stream);
        StringCodec.writeValue(publicKeyBlob(pk), stream);
        return stream.toByteArray();
    }

    protected byte[] publicKeyBlob(PublicKey publicKey) throws Exception {
        ByteStream stream = new ByteStream();
        publicKeyCodec.write(publicKey, stream);
        return stream.toByteArray();
    }


}
