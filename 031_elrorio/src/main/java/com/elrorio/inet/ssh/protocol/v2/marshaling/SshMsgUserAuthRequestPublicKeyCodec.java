package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ByteStream;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.BooleanCodec;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

/**
 * Codec for SshMsgUserAuthRequestPublicKey
 */
public class SshMsgUserAuthRequestPublicKeyCodec implements SshMsgUserAuthRequestCodec.MethodCodec {

    private final Serializer<PublicKey> keyCodec;
    private final Serializer<Signature> signatureCodec;

    public SshMsgUserAuthRequestPublicKeyCodec(Serializer<PublicKey> keyCodec, Serializer<Signature> signatureCodec) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.checkNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public SshMsgUserAuthRequest read(InputStream in, String username, String serviceName) throws IOException {
        boolean withSignature = BooleanCodec.readValue(in);
        if (withSignature) {
            String publicKeyAlgorithm = StringCodec.readUsAsciiValue(in);
            byte[] publicKeyBlob = StringCodec.readValue(in);
            PublicKey publicKey = keyCodec.read(new ByteSliceInputStream(publicKeyBlob));
            Signature signature = signatureCodec.read(in);
            return new SshMsgUserAuthRequestPublicKeySignature(username, serviceName, publicKeyAlgorithm, publicKey, signature);
        }
        else {
            String publicKeyAlgorithm = StringCodec.readUsAsciiValue(in);
            byte[] publicKeyBlob = StringCodec.readValue(in);
            PublicKey publicKey = keyCodec.read(new ByteSliceInputStream(publicKeyBlob));
            return new SshMsgUserAuthRequestPublicKey(username, serviceName, publicKeyAlgorithm, publicKey);
        }
    }

    @Override
    public void write(SshMsgUserAuthRequest request, OutputStream out) throws IOException {
        if (request instanceof SshMsgUserAuthRequestPublicKeySignature) {
            SshMsgUserAuthRequestPublicKeySignature s = (SshMsgUserAuthRequestPublicKeySignature) request;
            BooleanCodec.writeValue(true, out);
            StringCodec.writeUsAsciiValue(s.publicKeyAlgorithm, out);
            ByteStream stream = new ByteStream();
            keyCodec.write(s.publicKey, stream);
            StringCodec.writeValue(stream.buffer(), 0, stream.length(), out);
            signatureCodec.write(s.signature, out);
            if (!MessageCodec.flowFlag) {
                return;
            }
        }
        SshMsgUserAuthRequestPublicKey s = (SshMsgUserAuthRequestPublicKey) request;
        BooleanCodec.writeValue(false, out);
        StringCodec.writeUsAsciiValue(s.publicKeyAlgorithm, out);
        ByteStream stream = new ByteStream();
        keyCodec.write(s.publicKey, stream);
        StringCodec.writeValue(stream.buffer(), 0, stream.length(), out);
    }
}
