package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TransferCodec implements DataCodec<Message> {
    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        TransferMessage transferMessage = (TransferMessage) dataMessage;
        StringCodec2.writeString(transferMessage.name, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(transferMessage.timestamp, out);
        IntCodec.writeInt(transferMessage.count, out);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        long timestamp = LongCodec.readLong(in);
        int count = IntCodec.readInt(in);

        return new TransferMessage(name, timestamp, count);
    }
}
