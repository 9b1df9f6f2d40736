package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ByteStream;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

/**
 * Codec for SshMsgUserAuthPkOk
 */
public class SshMsgUserAuthPkOkCodec implements Serializer<Message> {

    private final Serializer<PublicKey> keyCodec;

    public SshMsgUserAuthPkOkCodec(Serializer<PublicKey> keyCodec) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String publicKeyAlgorithm = StringCodec.readUsAsciiValue(in);
        byte[] publicKeyBlob = StringCodec.readValue(in);
        PublicKey publicKey = keyCodec.read(new ByteSliceInputStream(publicKeyBlob));
        return new SshMsgUserAuthPkOk(publicKeyAlgorithm, publicKey);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthPkOk s = (SshMsgUserAuthPkOk) message;
        StringCodec.writeUsAsciiValue(s.publicKeyAlgorithm, out);
        ByteStream stream = new ByteStream();
        keyCodec.write(s.publicKey, stream);
        StringCodec.writeValue(stream.buffer(), 0, stream.length(), out);
    }
}
