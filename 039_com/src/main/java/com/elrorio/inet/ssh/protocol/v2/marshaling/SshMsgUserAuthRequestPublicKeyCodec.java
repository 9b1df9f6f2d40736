package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class SshMsgUserAuthRequestPublicKeyCodec implements SshMsgUserAuthRequestCodec.MethodCodec {
    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<Signature> signatureCodec;

    public SshMsgUserAuthRequestPublicKeyCodec(DataCodec<PublicKey> keyCodec, DataCodec<Signature> signatureCodec) {
        super();
        Parameters.assertNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Parameters.assertNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public SshMsgUserAuthRequest read(InputStream is, String username, String serviceName) throws IOException {
        boolean encrypted = BooleanCodec.readValue(is);
        String publicKeyAlgorithm;
        byte[] keyBytes;
        PublicKey publicKey;
        Signature signature;
        if (encrypted) {
            publicKeyAlgorithm = StringCodec.readUsAsciiValue(is);
            keyBytes = StringCodec.readValue(is);
            publicKey = this.keyCodec.read(new ByteArrayInputStream(keyBytes));
            signature = this.signatureCodec.read(is);
            return new SshMsgUserAuthRequestPublicKeySignature(username, serviceName, publicKeyAlgorithm, publicKey, signature);
        } else {
            publicKeyAlgorithm = StringCodec.readUsAsciiValue(is);
            keyBytes = StringCodec.readValue(is);
            publicKey = this.keyCodec.read(new ByteArrayInputStream(keyBytes));
            return new SshMsgUserAuthRequestPublicKey(username, serviceName, publicKeyAlgorithm, publicKey);
        }
    }

    @Override
    public void write(SshMsgUserAuthRequest userAuthRequest, OutputStream os) throws IOException {
        String flag = MessageCodec.controlFlag();
        SshMsgUserAuthRequestPublicKeySignature signature;
        SshMsgUserAuthRequestPublicKey key;
        ByteArrayOutputStream stream;

        if (userAuthRequest instanceof SshMsgUserAuthRequestPublicKeySignature) {
            signature = (SshMsgUserAuthRequestPublicKeySignature)userAuthRequest;
            BooleanCodec.writeValue(true, os);
            StringCodec.writeUsAsciiValue(signature.publicKeyAlgorithm, os);
            stream = new ByteArrayOutputStream();
            this.keyCodec.write(signature.publicKey, stream);
            StringCodec.writeValue(stream.buffer(), 0, stream.position(), os);
            this.signatureCodec.write(signature.signature, os);
            if (flag == null) {
                return;
            }
        }

        key = (SshMsgUserAuthRequestPublicKey)userAuthRequest;
        BooleanCodec.writeValue(false, os);
        StringCodec.writeUsAsciiValue(key.publicKeyAlgorithm, os);
        stream = new ByteArrayOutputStream();
        this.keyCodec.write(key.publicKey, stream);
        StringCodec.writeValue(stream.buffer(), 0, stream.position(), os);
    }

}
