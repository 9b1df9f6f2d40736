/*
 * Codes IdMessage values as a single big-endian int through IntCodec. read wraps the int in a new
 * IdMessage, and write casts its Value to IdMessage and writes its id.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec4 extends MessageCodec2 {

    public Value read(InputStream is) throws IOException {
        int n = IntCodec.readBigEndianValue(is);
        return new IdMessage(n);
    }

    public void write(Value msg, OutputStream os) throws IOException {
        IntCodec.writeBigEndianValue(((IdMessage) msg).id, os);
    }
}
