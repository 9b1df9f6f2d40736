package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdMessageCodec2 implements DataCodec<AbstractEndpoint> {

    public AbstractEndpoint read(InputStream in) throws IOException {
        int id = IntCodec.readBigEndianValue(in);
        return new ResponseMessage(id);
    }

    public void write(AbstractEndpoint data, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(((ResponseMessage)data).id, out);
    }
}
