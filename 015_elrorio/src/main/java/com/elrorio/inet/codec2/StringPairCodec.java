package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.inet.proxy.protocol.socks.v5.model.StringPairMessage;
import com.elrorio.util.io.data.ByteIo;
import com.elrorio.util.io.data.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec extends ProtocolCodec {

    @Override
    public Message read(InputStream in) throws IOException {
        checkVersion(ByteIo.read(in) & 0xff);
        String s1 = StringIo.read(StandardCharsets.UTF_8, in);
        String s2 = StringIo.read(StandardCharsets.UTF_8, in);
        return new StringPairMessage(s1, s2);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        StringPairMessage StringPairMessage = (StringPairMessage) value;
        ByteIo.write((byte) version, out);
        StringIo.write(StringPairMessage.first, StandardCharsets.UTF_8, out);
        StringIo.write(StringPairMessage.second, StandardCharsets.UTF_8, out);
    }

}
