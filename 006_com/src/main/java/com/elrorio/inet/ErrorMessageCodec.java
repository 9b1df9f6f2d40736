/*
 * Reads and writes ErrorMessage2 frames: a one-byte type, a two-byte big-endian length, a 16-byte
 * block, then attributes filling the length minus 20. write casts its argument, so any other
 * Message5 raises ClassCastException.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ErrorMessageCodec extends MessageCodec5 {

    public ErrorMessageCodec(DataCodec<Attribute2> codec) {
        super(codec);
    }

    @Override
    public Message5 read(InputStream in) throws IOException {
        int type = readUnsignedByte(in);
        int messageLength = readUnsignedShort(in);
        byte[] payload = readBlock(in);
        List<Attribute2> attributes = readAttributes(messageLength, this.attributeCodec, in);
        return new ErrorMessage2(type, payload, attributes);
    }

    @Override
    public void write(Message5 message, OutputStream out) throws IOException {
        writeMessage((ErrorMessage2) message, this.attributeCodec, out);
    }

}
