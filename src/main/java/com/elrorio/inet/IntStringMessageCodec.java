/*
 * Encodes and decodes an IntStringMessage as an int followed by a string, with read taking the
 * fields in the order write emits them.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream in) throws IOException {
        int number = IntStreams.readInt(in);
        String text = StringStreams.readUtf8(in);
        return new IntStringMessage(number, text);
    }

    @Override
    public void write(BaseMessage data, OutputStream out) throws IOException {
        // Passing any other BaseMessage subtype makes this cast throw ClassCastException.
        IntStringMessage message = (IntStringMessage) data;
        IntStreams.writeInt(message.number, out);
        StringStreams.writeUtf8(message.text, out);
    }

}
