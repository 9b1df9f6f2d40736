package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanCodec2 implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        boolean a = FlagIo.readFlag(in);
        return new BooleanRecord(a);
    }

    @Override
    public void write(Message2 msg, OutputStream out) throws IOException {
        FlagIo.writeFlag(((BooleanRecord) msg).value, out);
    }
}
