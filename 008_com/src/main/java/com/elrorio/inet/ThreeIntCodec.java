package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThreeIntCodec implements DataCodec<AddressedMessage> {

    public AddressedMessage read(InputStream in) throws IOException {
        int one = IntCodec.readBigEndianValue(in);
        int two = IntCodec.readBigEndianValue(in);
        int three = IntCodec.readBigEndianValue(in);
        return new RangeMessage(one, two, three);
    }

    public void write(AddressedMessage message, OutputStream out) throws IOException {
        RangeMessage cast = (RangeMessage)message;
        IntCodec.writeBigEndianValue(cast.header, out);
        IntCodec.writeBigEndianValue(cast.first, out);
        IntCodec.writeBigEndianValue(cast.second, out);
    }

}
