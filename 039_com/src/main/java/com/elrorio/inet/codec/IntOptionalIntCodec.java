/*
 * Encodes IntOptionalMessage as two big-endian ints, id then limit. write always emits both, but
 * read treats the second as optional and substitutes defaultValue when the stream reports no bytes
 * available after the first.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.IntOptionalMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntOptionalIntCodec implements DataCodec<Message> {

    private static final int defaultValue = 10;

    @Override
    public Message read(InputStream in) throws IOException {
        int x = IntCodec.readBigEndianValue(in);
        int y;

        // the second value is optional in the stream
        try {
            // available() only reports bytes readable without blocking, so a second int still in
            // transit counts as absent and y becomes 10.
            y = in.available() > 0 ? IntCodec.readBigEndianValue(in) : defaultValue;
        } catch (IOException e) {
            throw unwrap(e);
        }

        return new IntOptionalMessage(x, y);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        IntOptionalMessage intOptional = (IntOptionalMessage) msg;
        IntCodec.writeBigEndianValue(intOptional.id, out);
        IntCodec.writeBigEndianValue(intOptional.limit, out);
    }

    private static IOException unwrap(IOException e) {
        return e;
    }

}
