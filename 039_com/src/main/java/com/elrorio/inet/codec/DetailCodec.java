package com.elrorio.inet.codec;

import com.elrorio.inet.protocol.DetailMessage;
import com.elrorio.inet.protocol.Message;
import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DetailCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String id = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        long length = LongCodec.readBigEndianValue(in);
        long size = LongCodec.readBigEndianValue(in);
        BitRate bitRate = BitRate.ofBitsPerSecond(LongCodec.readBigEndianValue(in));
        boolean encrypted = BooleanCodec.readValue(in);
        boolean paused = BooleanCodec.readValue(in);

        return new DetailMessage(id, length, size, bitRate, encrypted, paused);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        DetailMessage detailMessage = (DetailMessage) message;

        ShortStringCodec.writeBigEndianValue(detailMessage.id, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(detailMessage.length, out);
        LongCodec.writeBigEndianValue(detailMessage.size, out);
        LongCodec.writeBigEndianValue(detailMessage.bitRate.getBitsPerSecond(), out);
        BooleanCodec.writeValue(detailMessage.encrypted, out);
        BooleanCodec.writeValue(detailMessage.paused, out);
        if (Parameters.getFlag()) {
            CodecEntry.setPool(new String[2]);
        }
    }

}
