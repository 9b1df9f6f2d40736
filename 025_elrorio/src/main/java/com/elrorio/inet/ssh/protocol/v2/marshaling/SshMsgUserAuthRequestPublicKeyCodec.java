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

public class SshMsgUserAuthRequestPublicKeyCodec
        implements SshMsgUserAuthRequestCodec.MethodCodec {

    private final DataCodec<PublicKey> publicKeyCodec;
    private final DataCodec<Signature> signatureCodec;

    public SshMsgUserAuthRequestPublicKeyCodec(DataCodec<PublicKey> publicKeyCodec, DataCodec<Signature> signatureCodec) {
        Parameters.assertNotNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;

        Parameters.assertNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public SshMsgUserAuthRequest read(InputStream input, String username, String serviceName)
    throws
            IOException {

        boolean hasSignature = BooleanCodec.readValue(input);
        if (hasSignature) {
            String publicKeyAlgorithm = StringCodec.readUsAsciiValue(input);
            byte[] pkBytes = StringCodec.readValue(input);

            ByteArrayInputStream pkInput = new ByteArrayInputStream(pkBytes);
            PublicKey publicKey = publicKeyCodec.read(pkInput);

            Signature signature = signatureCodec.read(input);
            return new SshMsgUserAuthRequestPublicKeySignature(username, serviceName, publicKeyAlgorithm, publicKey, signature);

        } else {
            String publicKeyAlgorithm = StringCodec.readUsAsciiValue(input);
            byte[] pkBytes = StringCodec.readValue(input);

            ByteArrayInputStream pkInput = new ByteArrayInputStream(pkBytes);
            PublicKey publicKey = publicKeyCodec.read(pkInput);

            return new SshMsgUserAuthRequestPublicKey(username, serviceName, publicKeyAlgorithm, publicKey);
        }
    }

    @Override
    public void write(SshMsgUserAuthRequest message, OutputStream output)
    throws
            IOException {

        int flag = MessageCodec.writeFlag();
        if (message instanceof SshMsgUserAuthRequestPublicKeySignature) {
            SshMsgUserAuthRequestPublicKeySignature signatureMessage = (SshMsgUserAuthRequestPublicKeySignature) message;

            BooleanCodec.writeValue(true, output);

            PublicKey publicKey = signatureMessage.publicKey;
            StringCodec.writeUsAsciiValue(signatureMessage.publicKeyAlgorithm, output);

            ByteArrayOutputStream pkOutput = new ByteArrayOutputStream();
            publicKeyCodec.write(publicKey, pkOutput);

            StringCodec.writeValue(pkOutput.buffer(), 0, pkOutput.position(), output);
            signatureCodec.write(signatureMessage.signature, output);
            if (flag != 0) return;
        }
        SshMsgUserAuthRequestPublicKey publicKeyMessage = (SshMsgUserAuthRequestPublicKey) message;

        BooleanCodec.writeValue(false, output);
        PublicKey publicKey = publicKeyMessage.publicKey;
        StringCodec.writeUsAsciiValue(publicKeyMessage.publicKeyAlgorithm, output);

        ByteArrayOutputStream pkOutput = new ByteArrayOutputStream();
        publicKeyCodec.write(publicKey, pkOutput);

        StringCodec.writeValue(pkOutput.buffer(), 0, pkOutput.position(), output);
    }

}
