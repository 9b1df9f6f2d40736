/*
 * Reads and writes a public-key-OK reply: the public-key algorithm name as a US-ASCII string, then
 * the key as an SSH string blob. The injected codec, required to be non-null, decodes the key from
 * that blob and encodes it back. Only the parsed key object is kept on the message, not the raw
 * blob.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class SshMsgUserAuthPkOkCodec implements ReadableCodec<Message> {

    private final ReadableCodec<PublicKey> publicKeyCodec;

    public SshMsgUserAuthPkOkCodec(ReadableCodec<PublicKey> publicKeyCodec) {
        Preconditions.requireNonNull(publicKeyCodec);
        this.publicKeyCodec = publicKeyCodec;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String publicKeyAlgorithm = StringCodec.readUsAsciiValue(in);
        byte[] publicKeyBlob = StringCodec.readValue(in);
        // Parsing from a slice over the blob keeps the key codec within the string's declared
        // length.
        PublicKey publicKey = publicKeyCodec.read(new SliceInputStream(publicKeyBlob));
        return new SshMsgUserAuthPkOk(publicKeyAlgorithm, publicKey);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthPkOk userAuthPkOk = (SshMsgUserAuthPkOk) message;
        StringCodec.writeUsAsciiValue(userAuthPkOk.publicKeyAlgorithm, out);
        GrowableByteArrayOutputStream temp = new GrowableByteArrayOutputStream();
        publicKeyCodec.write(userAuthPkOk.publicKey, temp);
        // The key is encoded into a buffer first so the string's length prefix can be written
        // before its bytes. Only the first getCount() bytes of the buffer are written out.
        StringCodec.writeValue(temp.getBuffer(), 0, temp.getCount(), out);
    }
}
