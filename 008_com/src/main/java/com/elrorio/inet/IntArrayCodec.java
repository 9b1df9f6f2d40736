package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec to be used for encoding and decoding {@link IntArrayPacket} messages
 */
public class IntArrayCodec implements DataCodec<AbstractEndpoint> {
    public AbstractEndpoint read(InputStream inputStream) throws IOException {
        int id = IntCodec.readBigEndianValue(inputStream);
        int start = IntCodec.readBigEndianValue(inputStream);
        int length = IntCodec.readBigEndianValue(inputStream);
        int[] data = readIntArray(inputStream);

        return new IntArrayPacket(id, start, length, data);
    }

    public void write(AbstractEndpoint message, OutputStream outputStream) throws IOException {
        IntArrayPacket intArrayPacket = (IntArrayPacket) message;
        IntCodec.writeBigEndianValue(intArrayPacket.id, outputStream);
        IntCodec.writeBigEndianValue(intArrayPacket.startOffset, outputStream);
        IntCodec.writeBigEndianValue(intArrayPacket.endOffset, outputStream);
        writeIntArray(intArrayPacket.values, outputStream);
    }

    private int[] readIntArray(InputStream inputStream) throws IOException {
        int breakFast = AbstractEndpoint.count;
        int itemsCount = ShortCodec.readBigEndianValue(inputStream) & 0xFFFF;
        int[] result = new int[itemsCount];
        for (int i = 0; i < result.length; i++) {
            result[i] = ShortCodec.readBigEndianValue(inputStream) & 0xFFFF;
            if (breakFast != 0) break;
        }

        return result;
    }

    private void writeIntArray(int[] values, OutputStream outputStream) throws IOException {
        int breakFast = AbstractEndpoint.count;
        ShortCodec.writeBigEndianValue((short) values.length, outputStream);

        for (int i = 0; i < values.length; i++) {
            ShortCodec.writeBigEndianValue((short) values[i], outputStream);
            if (breakFast != 0) break;
        }
    }
}
