/*
 * Decodes and encodes the body of the ECDH key-exchange reply in a fixed order: a host key wrapped
 * as an SSH string, the server's ephemeral EC public key, then a signature. The injected codecs
 * define the host-key and signature formats. The curve name and key parameters define how the
 * ephemeral point is read. Both read and write store the host key's exact encoded bytes on the
 * message in hostKeyBlob, so later steps get those bytes rather than a fresh re-encoding of the
 * key.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.EcPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhReply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class SshMsgKexEcdhReplyCodec implements ReadableCodec<Message> {

    private final ReadableCodec<PublicKey> hostKeyCodec;
    private final ReadableCodec<Signature> signatureCodec;
    private final String curveName;
    private final Object keyParameters;

    public SshMsgKexEcdhReplyCodec(ReadableCodec<PublicKey> hostKeyCodec, ReadableCodec<Signature> signatureCodec, String curveName,
                                   Object keyParameters) {
        Preconditions.requireNonNull(hostKeyCodec);
        this.hostKeyCodec  = hostKeyCodec;
        Preconditions.requireNonNull(signatureCodec);
        this.signatureCodec = signatureCodec;
        Preconditions.requireNonNull((Object) curveName);
        this.curveName = curveName;
        // keyParameters is not checked here. It is passed unchanged to the EC key decoder on every
        // read.
        this.keyParameters = keyParameters;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        byte[] hostKeyBlob = StringCodec.readValue(in);
        // The host key is parsed from a slice over the blob, so its codec stops at the string's
        // declared length and cannot run on into the ephemeral key that follows.
        PublicKey hostKey = hostKeyCodec.read(new SliceInputStream(hostKeyBlob));
        PublicKey qs = EcPublicKeyCodec.readValue(curveName, keyParameters, in);
        Signature signature = signatureCodec.read(in);
        SshMsgKexEcdhReply reply = new SshMsgKexEcdhReply(hostKey, qs, signature);
        reply.hostKeyBlob = hostKeyBlob;
        return reply;
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgKexEcdhReply kexEcdhReply = (SshMsgKexEcdhReply) message;
        GrowableByteArrayOutputStream temp = new GrowableByteArrayOutputStream();
        hostKeyCodec.write(kexEcdhReply.hostKey, temp);
        // The host key is encoded into a scratch buffer first because an SSH string's length
        // prefix has to be written before its bytes. Only the first getCount() bytes of that
        // buffer hold data.
        StringCodec.writeValue(temp.getBuffer(), 0, temp.getCount(), out);
        // The stored blob is a copy of the same bytes just written, so hostKeyBlob matches the
        // wire exactly.
        kexEcdhReply.hostKeyBlob = temp.toByteArray();
        EcPublicKeyCodec.writeValue(kexEcdhReply.qs, out);
        signatureCodec.write(kexEcdhReply.signature, out);
    }
}
