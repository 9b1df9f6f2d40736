/*
 * Encodes and decodes an IntBytesMessage as an int followed by a byte array, with read taking the
 * fields in the same order write emits them.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntBytesMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream in) throws IOException {
        int number = IntStreams.readInt(in);
        byte[] bytes = StringStreams.readBytes(in);
        return new IntBytesMessage(number, bytes);
    }

    @Override
    public void write(BaseMessage data, OutputStream out) throws IOException {
        // Passing any other BaseMessage subtype makes this cast throw ClassCastException.
        IntBytesMessage message = (IntBytesMessage) data;
        IntStreams.writeInt(message.number, out);
        StringStreams.writeBytes(message.bytes, out);
    }
    
}
