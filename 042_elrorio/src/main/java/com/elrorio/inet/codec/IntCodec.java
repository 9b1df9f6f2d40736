package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.MessageN;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec implements DataCodec<Message> {

    public IntCodec() {
    }

    public Message read(InputStream is) throws IOException {
        int param1 = IntStreams.readInt(is);
        return new MessageN(param1);
    }

    public void write(Message msg, OutputStream os) throws IOException {
        IntStreams.writeInt(((MessageN) msg).value, os);
    }
}
