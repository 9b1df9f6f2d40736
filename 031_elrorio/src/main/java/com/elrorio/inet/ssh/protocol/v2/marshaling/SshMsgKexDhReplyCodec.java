package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ByteStream;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhReplyCodec implements Serializer<Message> {

    private final Serializer<PublicKey> hostKeyCodec;
    private final Serializer<Signature> signatureCodec;

    public SshMsgKexDhReplyCodec(Serializer<PublicKey> hostKeyCodec, Serializer<Signature> signatureCodec) {
        Preconditions.checkNotNull(hostKeyCodec);
        this.hostKeyCodec = hostKeyCodec;
        Preconditions.checkNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] hostKeyBlob = StringCodec.readValue(stream);
        PublicKey hostKey = hostKeyCodec.read(new ByteSliceInputStream(hostKeyBlob));
        BigInteger f = MpintCodec.readValue(stream);
        Signature signature = signatureCodec.read(stream);
        SshMsgKexDhReply reply = new SshMsgKexDhReply(hostKey, f, signature);
        reply.hostKeyBlob = hostKeyBlob;
        return reply;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgKexDhReply reply = (SshMsgKexDhReply) message;
        ByteStream hostKeyStream = new ByteStream();
        hostKeyCodec.write(reply.hostKey, hostKeyStream);
        StringCodec.writeValue(hostKeyStream.getBuffer(), 0, hostKeyStream.size(), stream);
        reply.hostKeyBlob = hostKeyStream.toByteArray();
        MpintCodec.writeValue(reply.f, stream);
        signatureCodec.write(reply.signature, stream);
    }
}
