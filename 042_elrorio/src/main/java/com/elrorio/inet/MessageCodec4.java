package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MessageCodec4
{

    Message3 read(InputStream inputStream, int id) throws IOException;

    void write(Message3 message, OutputStream outputStream) throws IOException;

}
