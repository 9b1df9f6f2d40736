package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface LegacyMessageCodec
{

    LegacyMessage read(InputStream inputStream, int id) throws IOException;

    void write(LegacyMessage message, OutputStream outputStream) throws IOException;

}
