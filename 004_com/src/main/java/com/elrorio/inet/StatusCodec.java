package com.elrorio.inet;

import com.elrorio.ByteSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatusCodec
extends BaseResponse {
    @Override
    public SharedState read(InputStream inputStream) throws IOException {
        this.checkResponseCode(ByteSerializer.readByte(inputStream) & 0xFF);
        int n2 = ByteSerializer.readByte(inputStream) & 0xFF;
        return new ErrorCode2(n2);
    }

    @Override
    public void write(SharedState sharedState, OutputStream outputStream) throws IOException {
        ErrorCode2 errorCode2 = (ErrorCode2)sharedState;
        ByteSerializer.writeByte((byte) 5, outputStream);
        ByteSerializer.writeByte((byte)errorCode2.code, outputStream);
    }
}
