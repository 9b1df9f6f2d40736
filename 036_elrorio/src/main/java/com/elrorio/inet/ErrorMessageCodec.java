package com.elrorio.inet;

import com.elrorio.util.io.ByteIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMessageCodec extends Codec2 {

    @Override
    public Message3 read(InputStream in) throws IOException {
        int code = ByteIO.readByte(in) & 0xFF;

        return new ErrorResponse(ErrorCode2.forCode(code));
    }

    @Override
    public void write(Message3 command, OutputStream out) throws IOException {
        ByteIO.writeByte((byte) ((ErrorResponse) command).error.code, out);
    }

}
