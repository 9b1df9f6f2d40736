package com.elrorio.inet.codec;

import com.elrorio.inet.k.Message2;
import com.elrorio.inet.k.Record;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timestamp2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
        int flag = CodecEntry.getFlag();
        long p1 = LongCodec.readBigEndianValue(is);
        long p2 = LongCodec.readBigEndianValue(is);
        Timestamp2 ts = Timestamp2.fromValue(LongCodec.readBigEndianValue(is));
        boolean flagA = BooleanCodec.readValue(is);
        boolean flagB = BooleanCodec.readValue(is);

        Record record = new Record(name, p1, p2, ts, flagA, flagB);
        if (Parameters.getFlags() != null) {
            flag++;
            CodecEntry.setFlag(flag);
        }

        return record;
    }

    @Override
    public void write(Message2 message2, OutputStream os) throws IOException {
        final Record record = (Record)message2;
        final int code = CodecEntry.pickCode();

        ShortStringCodec.writeBigEndianValue(record.name, StandardCharsets.UTF_8, os);
        try {
            LongCodec.writeBigEndianValue(record.first, os);
            LongCodec.writeBigEndianValue(record.second, os);
            LongCodec.writeBigEndianValue(record.timestamp.value(), os);
            BooleanCodec.writeValue(record.flagA, os);
            BooleanCodec.writeValue(record.flagB, os);

            if (code != 0) {
                Parameters.setFlags(new String[3]);
            }
        } catch(IOException e) {
            throw asIOException(e);
        }
    }

    private static IOException asIOException(IOException e) {
        return e;
    }


}
