/*
 * Converts a Protocol2 message to and from a single big-endian int. read wraps the decoded int in
 * a new Protocol2, and write emits only its value field, so the two directions stay symmetric.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.Protocol2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntDataCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int value = IntCodec.readBigEndianValue(in);
        return new Protocol2(value);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(((Protocol2) msg).value, out);
    }

}
