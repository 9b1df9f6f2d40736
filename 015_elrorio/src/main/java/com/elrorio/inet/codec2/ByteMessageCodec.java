package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.protocol.socks.v5.model.ByteMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.io.data.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteMessageCodec extends CommandCodec {

    @Override
    public Message read(InputStream in) throws IOException {
        checkVersion(ByteIo.read(in) & 0xff);
        int val = ByteIo.read(in) & 0xff;
        return new ByteMessage(val);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        ByteMessage byteMessage = (ByteMessage) value;
        ByteIo.write((byte) version, out);
        ByteIo.write((byte) byteMessage.value, out);
    }

}
