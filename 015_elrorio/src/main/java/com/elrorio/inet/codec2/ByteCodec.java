package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.protocol.socks.v5.model.ByteValueMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.io.data.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteCodec extends ProtocolCodec {

    @Override
    public Message read(InputStream in) throws IOException {
        checkVersion(ByteIo.read(in) & 0xff);
        int val = ByteIo.read(in) & 0xff;
        return new ByteValueMessage(val);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        ByteValueMessage ByteValueMessage = (ByteValueMessage) value;
        ByteIo.write((byte) version, out);
        ByteIo.write((byte) ByteValueMessage.value, out);
    }

}
