package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.util.io.IntCodec;
import com.elrorio.inet.messages.CopyMessage;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Body codec for a {@link CopyMessage}.
 *
 * <p>Wire format, in order: a string, four integers, then a record list
 * handled by {@link RecordListCodec}.
 */
public class TokenPayloadCodec implements RecordCodec {

    /**
     * Reads the body in the order documented on the class.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        String name = ByteStringIo.readString(i);
        int first = IntCodec.readInt(i);
        int second = IntCodec.readInt(i);
        int third = IntCodec.readInt(i);
        int fourth = IntCodec.readInt(i);
        List records = RecordListCodec.readRecords(i);
        return new CopyMessage(c, transfer, name, first, second, third, fourth, records);
    }

    /**
     * Writes the body; see
     * {@link #decode(InputStream, int, boolean)} for the field order.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        CopyMessage message = (CopyMessage) p;
        ByteStringIo.writeString(message.name, o);
        IntCodec.writeInt(message.first, o);
        IntCodec.writeInt(message.second, o);
        IntCodec.writeInt(message.third, o);
        IntCodec.writeInt(message.fourth, o);
        RecordListCodec.writeRecords(message.records, o);
    }
}
