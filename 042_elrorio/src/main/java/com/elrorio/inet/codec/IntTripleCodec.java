package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.MessageM;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntTripleCodec implements DataCodec<Message> {

    public IntTripleCodec() {
    }

    public Message read(InputStream is) throws IOException {
        int param1 = IntStreams.readInt(is);
        int param2 = IntStreams.readInt(is);
        int param3 = IntStreams.readInt(is);
        return new MessageM(param1, param2, param3);
    }

    public void write(Message msg, OutputStream os) throws IOException {
        MessageM refMsg = (MessageM) msg;
        IntStreams.writeInt(refMsg.first, os);
        IntStreams.writeInt(refMsg.second, os);
        IntStreams.writeInt(refMsg.third, os);
    }
}
