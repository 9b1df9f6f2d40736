/*
 * Encodes and decodes an IntBytesLongIntMessage as an int, a byte array, a long and a second int,
 * with read taking the fields in the same order write emits them.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtendedBytesMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream in) throws IOException {
        int first = IntStreams.readInt(in);
        byte[] bytes = StringStreams.readBytes(in);
        long longValue = LongStreams.readLong(in);
        int second = IntStreams.readInt(in);
        return new IntBytesLongIntMessage(first, bytes, longValue, second);
    }

    @Override
    public void write(BaseMessage data, OutputStream out) throws IOException {
        // This cast throws ClassCastException for any other BaseMessage subtype, so the codec only
        // fits streams carrying IntBytesLongIntMessage.
        IntBytesLongIntMessage message = (IntBytesLongIntMessage) data;
        IntStreams.writeInt(message.first, out);
        StringStreams.writeBytes(message.bytes, out);
        LongStreams.writeLong(message.longValue, out);
        IntStreams.writeInt(message.second, out);
    }
    
}
