package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.ByteArrayOutput;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public class SshMsgKexDhGexReplyCodec implements Codec<Message> {

    private final Codec<PublicKey> hostKeyCodec;
    private final Codec<Signature> signatureCodec;

    public SshMsgKexDhGexReplyCodec(Codec<PublicKey> hostKeyCodec, Codec<Signature> signatureCodec) {
        Preconditions.checkNotNull(hostKeyCodec);
        this.hostKeyCodec = hostKeyCodec;
        Preconditions.checkNotNull(signatureCodec);
        this.signatureCodec = signatureCodec;
    }

    @Override
    public Message read(InputStream input) throws IOException {
        byte[] hostKeyBlob = StringCodec.readValue(input);
        PublicKey hostKey = hostKeyCodec.read(new ByteArrayInput(hostKeyBlob));
        BigInteger f = MpintCodec.readValue(input);
        Signature signature = signatureCodec.read(input);
        SshMsgKexDhGexReply sshMsgKexDhGexReply = new SshMsgKexDhGexReply(hostKey, f, signature);
        sshMsgKexDhGexReply.hostKeyBlob = hostKeyBlob;
        return sshMsgKexDhGexReply;
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgKexDhGexReply kexDhGexReply = (SshMsgKexDhGexReply) message;
        ByteArrayOutput temp = new ByteArrayOutput();
        hostKeyCodec.write(kexDhGexReply.hostKey, temp);
        StringCodec.writeValue(temp.getBuffer(), 0, temp.getCount(), output);
        kexDhGexReply.hostKeyBlob = temp.toByteArray();
        MpintCodec.writeValue(kexDhGexReply.f, output);
        signatureCodec.write(kexDhGexReply.signature, output);
    }

}
