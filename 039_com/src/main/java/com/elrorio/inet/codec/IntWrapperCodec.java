/*
 * Reads a single big-endian int into a new IntWrapperMessage and writes an IntWrapperMessage back
 * as just its value, so this codec puts nothing in the body beyond that int.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.IntWrapperMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntWrapperCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int value = IntCodec.readBigEndianValue(in);
        return new IntWrapperMessage(value);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(((IntWrapperMessage) msg).value, out);
    }

}
