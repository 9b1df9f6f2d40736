package com.elrorio.inet;

import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringCodec implements DataCodec<Message2> {


    @Override
    public Message2 read(InputStream input) throws IOException {
        int reasonCode = TextIntIo.readIntText(2, input);
        String reasonText = StringIo.readString(3, input);
        ByteCodec.readByte(input);
        return new IntStringMessage(reasonCode, reasonText);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        IntStringMessage intStringMessage = (IntStringMessage) message;
        TextIntIo.writeIntText(intStringMessage.reasonCode, 2, output);
        StringIo.writeString(intStringMessage.reasonText, 3, output);
        ByteCodec.writeByte((byte) '\r', output);
    }


}
