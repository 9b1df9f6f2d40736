/*
 * Uses the same int-then-string layout as IntStringMessageCodec, but produces and accepts only
 * IntStringMessageB, reading fields in the order write emits them.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringMessageCodecB implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream in) throws IOException {
        int number = IntStreams.readInt(in);
        String text = StringStreams.readUtf8(in);
        return new IntStringMessageB(number, text);
    }

    @Override
    public void write(BaseMessage data, OutputStream out) throws IOException {
        // Passing any other BaseMessage subtype makes this cast throw ClassCastException.
        IntStringMessageB message = (IntStringMessageB) data;
        IntStreams.writeInt(message.number, out);
        StringStreams.writeUtf8(message.text, out);
    }

}
