package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhGexReplyCodec implements DataCodec<Message> {

    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<Signature> signatureCodec;

    public SshMsgKexDhGexReplyCodec(DataCodec<PublicKey> keyCodec, DataCodec<Signature> signatureCodec) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.checkNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] hostKeyBlob = StringCodec.readValue(stream);
        PublicKey hostKey = keyCodec.read(new ByteArrayInputStream(hostKeyBlob));
        BigInteger f = MpintCodec.readValue(stream);
        byte[] signatureBlob = StringCodec.readValue(stream);
        Signature signature = signatureCodec.read(new ByteArrayInputStream(signatureBlob));
        SshMsgKexDhGexReply data = new SshMsgKexDhGexReply(hostKey, f, signature);
        data.hostKeyBlob = hostKeyBlob;
        return data;
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        SshMsgKexDhGexReply msgKexDhReply = (SshMsgKexDhGexReply) data;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        keyCodec.write(msgKexDhReply.hostKey, buffer);
        StringCodec.writeValue(buffer.getBuffer(), 0, buffer.getCount(), stream);
        msgKexDhReply.hostKeyBlob = buffer.toBytes();
        MpintCodec.writeValue(msgKexDhReply.f, stream);
        buffer.clear();
        signatureCodec.write(msgKexDhReply.signature, buffer);
        StringCodec.writeValue(buffer.getBuffer(), 0, buffer.getCount(), stream);
    }

}
