package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.ByteArrayCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SshMsgKexInitCodec implements DataCodec<Message> {

    private static final byte kexInitMessageId = 20;

    public Message read(InputStream in) throws IOException {
        byte[] data = IoUtils.readAll(in);
        ByteArrayInputStream bin = new ByteArrayInputStream(data);

        // cookie
        byte[] cookie = ByteArrayCodec.readValue(16, bin);

        // name-lists
        List kex = NameListCodec.readUsAsciiValue(bin);
        List serverHostKey = NameListCodec.readUsAsciiValue(bin);
        List encryptionC2S = NameListCodec.readUsAsciiValue(bin);
        List encryptionS2C = NameListCodec.readUsAsciiValue(bin);
        List macC2S = NameListCodec.readUsAsciiValue(bin);
        List macS2C = NameListCodec.readUsAsciiValue(bin);
        List compressionC2S = NameListCodec.readUsAsciiValue(bin);
        List compressionS2C = NameListCodec.readUsAsciiValue(bin);
        List languageC2S = NameListCodec.readUsAsciiValue(bin);
        List languageS2C = NameListCodec.readUsAsciiValue(bin);

        // 1st kex packet follows
        boolean firstKexPacketFollows = BooleanCodec.readValue(bin);

        SshMsgKexInit message = new SshMsgKexInit(
                cookie,
                kex,
                serverHostKey,
                encryptionC2S,
                encryptionS2C,
                macC2S,
                macS2C,
                compressionC2S,
                compressionS2C,
                languageC2S,
                languageS2C,
                firstKexPacketFollows);
        message.rawData = prependMessageId(data);
        return message;
    }

    public void write(Message msg, OutputStream out) throws IOException {
        SshMsgKexInit m = (SshMsgKexInit) msg;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        // cookie
        ByteArrayCodec.writeValue(m.cookie, bout);

        // name-lists
        NameListCodec.writeUsAsciiValue(m.kexAlgorithms, bout);
        NameListCodec.writeUsAsciiValue(m.serverHostKeyAlgorithms, bout);
        NameListCodec.writeUsAsciiValue(m.encryptionAlgorithmsClientToServer, bout);
        NameListCodec.writeUsAsciiValue(m.encryptionAlgorithmsServerToClient, bout);
        NameListCodec.writeUsAsciiValue(m.macAlgorithmsClientToServer, bout);
        NameListCodec.writeUsAsciiValue(m.macAlgorithmsServerToClient, bout);
        NameListCodec.writeUsAsciiValue(m.compressionAlgorithmsClientToServer, bout);
        NameListCodec.writeUsAsciiValue(m.compressionAlgorithmsServerToClient, bout);
        NameListCodec.writeUsAsciiValue(m.languagesClientToServer, bout);
        NameListCodec.writeUsAsciiValue(m.languagesServerToClient, bout);

        // 1st kex packet follows
        BooleanCodec.writeValue(m.firstKexPacketFollows, bout);

        // reserved
        Uint32Codec.writeValue(0, bout);

        byte[] data = bout.toByteArray();
        m.rawData = prependMessageId(data);
        bout.writeTo(out);
    }

    private byte[] prependMessageId(byte[] data) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ByteCodec.writeValue(kexInitMessageId, bout);
        bout.write(data);
        return bout.toByteArray();
    }
}
