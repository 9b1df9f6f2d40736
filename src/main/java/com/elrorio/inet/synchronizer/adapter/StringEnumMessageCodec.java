package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.util.io.StringCodec.readString;
import static com.elrorio.util.io.StringCodec.writeString;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StringEnumMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        var value = readString(UTF_8, in);
        var algorithm = ChecksumAlgorithm.fromCode(readString(UTF_8, in));
        return new StringEnumMessage(value, algorithm);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        var enumMessage = (StringEnumMessage) message;
        writeString(enumMessage.value, UTF_8, out);
        writeString(enumMessage.algorithm.code, UTF_8, out);
    }
}
