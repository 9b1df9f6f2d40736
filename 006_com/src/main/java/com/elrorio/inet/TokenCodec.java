package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TokenCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        String data = FixedText.readFixedString(17, in);
        ByteCodec.readValue(in);
        return new DataMessage(data);
    }

    @Override
    public void write(Message4 obj, OutputStream out) throws IOException {
        DataMessage message = (DataMessage)obj;
        FixedText.writeFixedString(message.data, 17, out);
        ByteCodec.writeValue((byte)13, out);
    }
}
