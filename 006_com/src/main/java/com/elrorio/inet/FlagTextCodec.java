package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlagTextCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        int type = BitStream.readBits(2, in);
        boolean enabled = BooleanCodec2.readBoolean(in);
        String text = ShortString.readShortString(3, in);
        return new FlagTextRecord(type, enabled, text);
    }

    @Override
    public void write(Message4 obj, OutputStream out) throws IOException {
        FlagTextRecord flag = (FlagTextRecord)obj;
        BitStream.writeBits(flag.type, 2, out);
        BooleanCodec2.writeBoolean(flag.enabled, out);
        ShortString.writeShortString(flag.text, 3, out);
    }
}
