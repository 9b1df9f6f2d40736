package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ByteStream;
import com.elrorio.ByteSliceInputStream;
import com.elrorio.BooleanCodec;
import com.elrorio.RemoteFilePanel;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.ByteArrayCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SshMsgKexInitCodec implements Serializer<Message> {

    private static final byte MESSAGE_ID = 20;

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] incomingData = StreamUtils.readAllBytes(stream);
        ByteSliceInputStream kexInitStream = new ByteSliceInputStream(incomingData);
        byte[] cookie = ByteArrayCodec.readValue(16, kexInitStream);
        List kexAlgos = NameListCodec.readUsAsciiValue(kexInitStream);
        List serverHostKeyAlgos = NameListCodec.readUsAsciiValue(kexInitStream);
        List encryptionAlgosClientToServer = NameListCodec.readUsAsciiValue(kexInitStream);
        List encryptionAlgosServerToClient = NameListCodec.readUsAsciiValue(kexInitStream);
        List macAlgosClientToServer = NameListCodec.readUsAsciiValue(kexInitStream);
        List macAlgosServerToClient = NameListCodec.readUsAsciiValue(kexInitStream);
        List compressionAlgoClientToServer = NameListCodec.readUsAsciiValue(kexInitStream);
        List compressionAlgoServerToClient = NameListCodec.readUsAsciiValue(kexInitStream);
        List languagesClientToServer = NameListCodec.readUsAsciiValue(kexInitStream);
        List languagesServerToClient = NameListCodec.readUsAsciiValue(kexInitStream);
        boolean firstKexPacketFollows = BooleanCodec.readValue(kexInitStream);
        SshMsgKexInit kexInit = new SshMsgKexInit(cookie, kexAlgos, serverHostKeyAlgos, encryptionAlgosClientToServer, encryptionAlgosServerToClient, macAlgosClientToServer, macAlgosServerToClient, compressionAlgoClientToServer, compressionAlgoServerToClient, languagesClientToServer, languagesServerToClient, firstKexPacketFollows);
        kexInit.rawData = this.addMessageId(incomingData);
        return kexInit;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgKexInit kexInit = (SshMsgKexInit) message;
        ByteStream kexInitStream = new ByteStream();
        ByteArrayCodec.writeValue(kexInit.cookie, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.kexAlgorithms, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.serverHostKeyAlgorithms, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.encryptionAlgorithmsClientToServer, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.encryptionAlgorithmsServerToClient, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.macAlgorithmsClientToServer, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.macAlgorithmsServerToClient, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.compressionAlgorithmsClientToServer, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.compressionAlgorithmsServerToClient, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.languagesClientToServer, kexInitStream);
        NameListCodec.writeUsAsciiValue(kexInit.languagesServerToClient, kexInitStream);
        BooleanCodec.writeValue(kexInit.firstKexPacketFollows, kexInitStream);
        Uint32Codec.writeValue(0, kexInitStream);
        kexInit.rawData = this.addMessageId(kexInitStream.toByteArray());
        kexInitStream.writeTo(stream);
    }

    private byte[] addMessageId(byte[] data) throws IOException {
        ByteStream dataStream = new ByteStream();
        RemoteFilePanel.writeByte((byte)20, dataStream);
        dataStream.write(data);
        return dataStream.toByteArray();
    }
}
