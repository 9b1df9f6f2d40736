package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ConnectRequestCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase message, OutputStream output) throws IOException {
        ConnectRequest m = (ConnectRequest) message;
        ByteCodec.writeValue((byte) m.protocolVersion, output);
        ShortStringCodec.writeBigEndianValue(m.sessionName, StandardCharsets.UTF_8, output);
        ShortStringCodec.writeBigEndianValue(m.rootPath, StandardCharsets.UTF_8, output);
    }

    @Override
    public MessageCodecBase read(InputStream input) throws IOException {
        int protocolVersion = ByteCodec.readValue(input) & 0xFF;
        String sessionName = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
        String rootPath = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
        return new ConnectRequest(protocolVersion, sessionName, rootPath);
    }
}
