package com.elrorio.inet.codec;

import com.elrorio.inet.message.IntArrayMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayMessageCodec implements DataCodec<Message> {
    public IntArrayMessageCodec() {
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = IntCodec.readBigEndianValue(stream);
        int status = IntCodec.readBigEndianValue(stream);
        int flags = IntCodec.readBigEndianValue(stream);
        int[] values = this.readIntArray(stream);
        return new IntArrayMessage(id, status, flags, values);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        IntArrayMessage intArrayMessage = (IntArrayMessage) message;
        IntCodec.writeBigEndianValue(intArrayMessage.id, stream);
        IntCodec.writeBigEndianValue(intArrayMessage.status, stream);
        IntCodec.writeBigEndianValue(intArrayMessage.flags, stream);
        this.writeIntArray(intArrayMessage.values, stream);
    }

    private int[] readIntArray(InputStream stream) throws IOException {
        int count = ShortCodec.readBigEndianValue(stream) & '\uffff';
        int[] shared = CodecEntry.getSharedInts();
        int[] values = new int[count];

        for (int index = 0; index < values.length; ++index) {
            if (shared == null) {
                break;
            }

            values[index] = ShortCodec.readBigEndianValue(stream) & '\uffff';
        }

        return values;
    }

    private void writeIntArray(int[] values, OutputStream stream) throws IOException {
        ShortCodec.writeBigEndianValue((short) values.length, stream);
        int[] shared = CodecEntry.getSharedInts();

        for (int index = 0; index < values.length; ++index) {
            ShortCodec.writeBigEndianValue((short) values[index], stream);
            if (shared == null) {
                break;
            }
        }

    }
}
