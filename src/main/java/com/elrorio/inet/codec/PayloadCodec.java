package com.elrorio.inet.codec;

import com.elrorio.inet.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface PayloadCodec {

    Message read(InputStream is, String name, String id) throws IOException;

    void write(Message message, OutputStream os) throws IOException;

}
