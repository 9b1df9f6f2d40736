/*
 * Carries ServerRegistry as one big-endian int. read wraps the decoded number in a new
 * ServerRegistry, write emits its value field, and a message of any other type makes the cast in
 * write fail.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.ServerRegistry;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int val = IntCodec.readBigEndianValue(in);

        return new ServerRegistry(val);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        ServerRegistry reg = (ServerRegistry) msg;
        IntCodec.writeBigEndianValue(reg.value, out);
    }

}
