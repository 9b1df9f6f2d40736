package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.EcPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhInit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class SshMsgKexEcdhInitCodec implements ReadableCodec<Message> {

    private final String curveName;
    private final Object keyParams;

    public SshMsgKexEcdhInitCodec(String curveName, Object keyParams) {
        Preconditions.requireNonNull((Object) curveName);
        this.curveName = curveName;
        this.keyParams = keyParams;
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        PublicKey clientPublicKey = EcPublicKeyCodec.readValue(curveName, keyParams, inputStream);
        return new SshMsgKexEcdhInit(clientPublicKey);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgKexEcdhInit msg = (SshMsgKexEcdhInit) message;
        EcPublicKeyCodec.writeValue(msg.qc, outputStream);
    }
}
