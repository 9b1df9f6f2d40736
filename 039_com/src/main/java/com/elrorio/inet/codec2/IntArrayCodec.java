package com.elrorio.inet.codec2;

import com.elrorio.inet.message.IntArrayMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        return new IntArrayMessage(
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                readShortArray(stream)
        );
    }

    @Override
    public void write(Message value, OutputStream stream) throws IOException {
        IntArrayMessage intArray = (IntArrayMessage)value;

        IntCodec.writeBigEndianValue( intArray.id, stream);
        IntCodec.writeBigEndianValue( intArray.firstValue, stream);
        IntCodec.writeBigEndianValue( intArray.secondValue, stream);
        writeShortArray( intArray.values, stream);
    }

    private int[] readShortArray(InputStream stream) throws IOException {
        int count = (ShortCodec.readBigEndianValue(stream) & 0xFFFF);
        String s = MessageType.getTag();
        int[] values = new int[count];

        for (int i = 0; i < values.length; ++i) {
            if (s == null)
                return values;
            values[i] = (ShortCodec.readBigEndianValue(stream) & 0xFFFF);
        }
        return values;
    }

    private void writeShortArray(int[] value, OutputStream stream) throws IOException {
        ShortCodec.writeBigEndianValue((short)value.length, stream);

        String s = MessageType.getTag();
        for (int i = 0; i < value.length; ++i) {
            ShortCodec.writeBigEndianValue((short)value[i], stream);
            if (s == null)
                break;
        }
    }
}
