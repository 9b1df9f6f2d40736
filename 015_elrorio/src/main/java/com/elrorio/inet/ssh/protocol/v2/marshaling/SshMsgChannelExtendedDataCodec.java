package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelExtendedDataCodec implements Codec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int recipientChannel = Uint32Codec.readValue(inputStream);
        int dataTypeCode = Uint32Codec.readValue(inputStream);
        byte[] data = StringCodec.readValue(inputStream);
        return new SshMsgChannelExtendedData(recipientChannel, dataTypeCode, data);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgChannelExtendedData msgChannelExtendedData = (SshMsgChannelExtendedData) message;
        Uint32Codec.writeValue(msgChannelExtendedData.recipientChannel, outputStream);
        Uint32Codec.writeValue(msgChannelExtendedData.dataTypeCode, outputStream);
        StringCodec.writeValue(msgChannelExtendedData.data, msgChannelExtendedData.offset, msgChannelExtendedData.length, outputStream);
    }
}
