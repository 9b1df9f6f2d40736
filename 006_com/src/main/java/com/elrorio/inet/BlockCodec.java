package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        return new BlockMessage(RawBytes.readBytes(20, in));
    }

    @Override
    public void write(Message4 message, OutputStream out) throws IOException {
        byte[] bytes = ((BlockMessage)message).bytes;
        RawBytes.writeRange(bytes, 0, 20, out);
    }

}
