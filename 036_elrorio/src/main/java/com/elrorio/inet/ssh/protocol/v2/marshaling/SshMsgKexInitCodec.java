package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.ByteArrayCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.BooleanIO;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteIO;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SshMsgKexInitCodec implements DataCodec<Message> {

    private static final byte kexInitMessageType = 20;

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] payload = IoUtils.readAll(stream);
        ByteArrayInputStream payloadStream = new ByteArrayInputStream(payload);
        byte[] cookie = ByteArrayCodec.readValue(16, payloadStream);
        List<String> kexAlgorithms = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> serverHostKeyAlgorithms = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> encryptionAlgorithmsClientToServer = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> encryptionAlgorithmsServerToClient = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> macAlgorithmsClientToServer = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> macAlgorithmsServerToClient = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> compressionAlgorithmsClientToServer = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> compressionAlgorithmsServerToClient = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> languagesClientToServer = NameListCodec.readUsAsciiValue(payloadStream);
        List<String> languagesServerToClient = NameListCodec.readUsAsciiValue(payloadStream);
        boolean firstKexPacketFollows = BooleanIO.readValue(payloadStream);
        SshMsgKexInit data = new SshMsgKexInit(cookie,
                                               kexAlgorithms, serverHostKeyAlgorithms,
                                               encryptionAlgorithmsClientToServer, encryptionAlgorithmsServerToClient,
                                               macAlgorithmsClientToServer, macAlgorithmsServerToClient,
                                               compressionAlgorithmsClientToServer, compressionAlgorithmsServerToClient,
                                               languagesClientToServer, languagesServerToClient,
                                               firstKexPacketFollows);
        data.rawData = wrapPayload(payload);
        return data;
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        SshMsgKexInit msgKexInit = (SshMsgKexInit) data;
        ByteArrayOutputStream payloadStream = new ByteArrayOutputStream();
        ByteArrayCodec.writeValue(msgKexInit.cookie, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.kexAlgorithms, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.serverHostKeyAlgorithms, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.encryptionAlgorithmsClientToServer, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.encryptionAlgorithmsServerToClient, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.macAlgorithmsClientToServer, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.macAlgorithmsServerToClient, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.compressionAlgorithmsClientToServer, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.compressionAlgorithmsServerToClient, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.languagesClientToServer, payloadStream);
        NameListCodec.writeUsAsciiValue(msgKexInit.languagesServerToClient, payloadStream);
        BooleanIO.writeValue(msgKexInit.firstKexPacketFollows, payloadStream);
        Uint32Codec.writeValue(/* reserved */ 0, payloadStream);
        msgKexInit.rawData = wrapPayload(payloadStream.toBytes());
        payloadStream.copyTo(stream);
    }

    private byte[] wrapPayload(byte[] payload) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ByteIO.writeValue(kexInitMessageType, stream);
        stream.write(payload);
        return stream.toBytes();
    }

}
