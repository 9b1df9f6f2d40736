package com.elrorio.inet;

import com.elrorio.BigIntegerIo;
import com.elrorio.ReadWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesCodec implements ReadWriter<Message2> {
    
    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        byte[] bytes = BigIntegerIo.readBytes(inputStream);
        return new BinaryMessage(bytes);
    }
    
    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        BigIntegerIo.writeBytes(((BinaryMessage) message).data, outputStream);
    }
    
 }
