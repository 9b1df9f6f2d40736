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

    private final DataCodec<PublicKey> publicKeyCodec;
    private final DataCodec<Signature> signatureCodec;

    public SshMsgUserAuthRequestPublicKeyCodec(DataCodec<PublicKey> publicKeyCodec, DataCodec<Signature> signatureCodec) {
        Parameters.assertNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;
        Parameters.assertNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public SshMsgUserAuthRequest read(InputStream in, String username, String serviceName) throws IOException {
        final boolean containSignature = BooleanCodec.readValue(in);
        if (containSignature) {
            final String publicKeyAlgorithm = StringCodec.readUsAsciiValue(in);
            final byte[] publicKeyBytes = StringCodec.readValue(in);
            final PublicKey publicKey = publicKeyCodec.read(new ByteArrayInputStream(publicKeyBytes));
            final Signature signature = signatureCodec.read(in);
            return new SshMsgUserAuthRequestPublicKeySignature(username, serviceName, publicKeyAlgorithm, publicKey, signature);
        }
        final String publicKeyAlgorithm = StringCodec.readUsAsciiValue(in);
        final byte[] publicKeyBytes = StringCodec.readValue(in);
        final PublicKey publicKey = publicKeyCodec.read(new ByteArrayInputStream(publicKeyBytes));
        return new SshMsgUserAuthRequestPublicKey(username, serviceName, publicKeyAlgorithm, publicKey);
    }

    @Override
    public void write(SshMsgUserAuthRequest request, OutputStream out) throws IOException {
        if (request instanceof SshMsgUserAuthRequestPublicKeySignature) {
            final SshMsgUserAuthRequestPublicKeySignature castedRequest = (SshMsgUserAuthRequestPublicKeySignature) request;
            BooleanCodec.writeValue(true, out);
            StringCodec.writeUsAsciiValue(castedRequest.publicKeyAlgorithm, out);
            final ByteArrayOutputStream publicKeyBytesOut = new ByteArrayOutputStream();
            publicKeyCodec.write(castedRequest.publicKey, publicKeyBytesOut);
            StringCodec.writeValue(publicKeyBytesOut.buffer(),0, publicKeyBytesOut.position(), out);
            signatureCodec.write(castedRequest.signature, out);
        } else {
            final SshMsgUserAuthRequestPublicKey castedRequest = (SshMsgUserAuthRequestPublicKey) request;
            BooleanCodec.writeValue(false, out);
            StringCodec.writeUsAsciiValue(castedRequest.publicKeyAlgorithm, out);
            final ByteArrayOutputStream publicKeyBytesOut = new ByteArrayOutputStream();
            publicKeyCodec.write(castedRequest.publicKey, publicKeyBytesOut);
            StringCodec.writeValue(publicKeyBytesOut.buffer(),0, publicKeyBytesOut.position(), out);
        }
    }

}
