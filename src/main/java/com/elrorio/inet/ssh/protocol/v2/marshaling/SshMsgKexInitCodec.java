/*
 * Decodes and encodes the body of the SSH KEXINIT message: a 16-byte cookie, ten name lists in
 * fixed order, the first-kex-packet-follows flag and, on write, a trailing uint32 zero. Each
 * direction also stores in rawData the full payload, which is message type byte 20 followed by the
 * body exactly as received or sent. read takes those bytes straight from the stream before
 * parsing, and write keeps exactly what it emits. As a result, rawData never depends on
 * re-encoding the fields. The field order in read and write must stay identical.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.ByteCodec;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.ReadableCodec;
import com.elrorio.SliceInputStream;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.ByteArrayCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SshMsgKexInitCodec implements ReadableCodec<Message> {

    /**
     * SSH message number for KEXINIT. It is not part of the body read or written here and is only
     * prepended to rawData.
     */
    private static final byte messageType = 20;

    @Override
    public Message read(InputStream in) throws IOException {
        // The rest of the stream is copied up front so rawData keeps every body byte. That
        // includes the reserved uint32 and anything after the flag that the parsing below never
        // consumes.
        byte[] rawData = StreamUtils.readAllBytes(in);
        in = new SliceInputStream(rawData);
        // The cookie has a fixed length of 16 bytes and no length prefix.
        byte[] cookie = ByteArrayCodec.readValue(16, in);
        List kexAlgorithms = NameListCodec.readUsAsciiValue(in);
        List serverHostKeyAlgorithms = NameListCodec.readUsAsciiValue(in);
        List encryptionAlgorithmsClientToServer = NameListCodec.readUsAsciiValue(in);
        List encryptionAlgorithmsServerToClient = NameListCodec.readUsAsciiValue(in);
        List macAlgorithmsClientToServer = NameListCodec.readUsAsciiValue(in);
        List macAlgorithmsServerToClient = NameListCodec.readUsAsciiValue(in);
        List compressionAlgorithmsClientToServer = NameListCodec.readUsAsciiValue(in);
        List compressionAlgorithmsServerToClient = NameListCodec.readUsAsciiValue(in);
        List languagesClientToServer = NameListCodec.readUsAsciiValue(in);
        List languagesServerToClient = NameListCodec.readUsAsciiValue(in);
        boolean firstKexPacketFollows = BooleanCodec.readBoolean(in);
        SshMsgKexInit kexInit = new SshMsgKexInit(cookie, kexAlgorithms, serverHostKeyAlgorithms,
                encryptionAlgorithmsClientToServer, encryptionAlgorithmsServerToClient,
                macAlgorithmsClientToServer, macAlgorithmsServerToClient,
                compressionAlgorithmsClientToServer, compressionAlgorithmsServerToClient,
                languagesClientToServer, languagesServerToClient, firstKexPacketFollows);
        kexInit.rawData = withMessageHeader(rawData);
        return kexInit;
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgKexInit kexInit = (SshMsgKexInit) message;
        GrowableByteArrayOutputStream temp = new GrowableByteArrayOutputStream();
        ByteArrayCodec.writeValue(kexInit.cookie, temp);
        NameListCodec.writeUsAsciiValue(kexInit.kexAlgorithms, temp);
        NameListCodec.writeUsAsciiValue(kexInit.serverHostKeyAlgorithms, temp);
        NameListCodec.writeUsAsciiValue(kexInit.encryptionAlgorithmsClientToServer, temp);
        NameListCodec.writeUsAsciiValue(kexInit.encryptionAlgorithmsServerToClient, temp);
        NameListCodec.writeUsAsciiValue(kexInit.macAlgorithmsClientToServer, temp);
        NameListCodec.writeUsAsciiValue(kexInit.macAlgorithmsServerToClient, temp);
        NameListCodec.writeUsAsciiValue(kexInit.compressionAlgorithmsClientToServer, temp);
        NameListCodec.writeUsAsciiValue(kexInit.compressionAlgorithmsServerToClient, temp);
        NameListCodec.writeUsAsciiValue(kexInit.languagesClientToServer, temp);
        NameListCodec.writeUsAsciiValue(kexInit.languagesServerToClient, temp);
        BooleanCodec.writeBoolean(kexInit.firstKexPacketFollows, temp);
        // Reserved uint32 that ends a KEXINIT body, always written as zero.
        Uint32Codec.writeValue(0, temp);
        // rawData is built from the same buffer that is written out below, so the stored bytes and
        // the sent bytes are identical.
        kexInit.rawData = withMessageHeader(temp.toByteArray());
        temp.writeTo(out);
    }

    /**
     * Returns a new array one byte longer than its input: the type byte, then the body. For
     * example, a 100-byte body gives 101 bytes starting with 20.
     */
    private byte[] withMessageHeader(byte[] rawData) throws IOException {
        GrowableByteArrayOutputStream temp = new GrowableByteArrayOutputStream();
        ByteCodec.writeByte(messageType, temp);
        temp.write(rawData);
        return temp.toByteArray();
    }
}
