package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhGexReplyCodec implements ReadableCodec<Message> {

    private final ReadableCodec<PublicKey> hostKeyCodec;
    private final ReadableCodec<Signature> signatureCodec;

    public SshMsgKexDhGexReplyCodec(ReadableCodec<PublicKey> hostKeyCodec, ReadableCodec<Signature> signatureCodec) {
        Preconditions.requireNonNull(hostKeyCodec);
        this.hostKeyCodec = hostKeyCodec;
        Preconditions.requireNonNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        byte[] hostKeyBlob = StringCodec.readValue(inputStream);
        PublicKey hostKey = hostKeyCodec.read(new SliceInputStream(hostKeyBlob));
        BigInteger f = MpintCodec.readValue(inputStream);
        Signature signature = signatureCodec.read(inputStream);

        SshMsgKexDhGexReply message = new SshMsgKexDhGexReply(hostKey, f, signature);
        message.hostKeyBlob = hostKeyBlob;
        return message;
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgKexDhGexReply msg = (SshMsgKexDhGexReply) message;
        GrowableByteArrayOutputStream hostKeyOutputStream = new GrowableByteArrayOutputStream();
        hostKeyCodec.write(msg.hostKey, hostKeyOutputStream);
        StringCodec.writeValue(hostKeyOutputStream.getBuffer(), 0, hostKeyOutputStream.getCount(), outputStream);
        msg.hostKeyBlob = hostKeyOutputStream.toByteArray();
        MpintCodec.writeValue(msg.f, outputStream);
        signatureCodec.write(msg.signature, outputStream);
    }
}
