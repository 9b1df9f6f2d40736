package com.elrorio.inet;

import java.io.IOException;

public interface ByteSink {

    void write(byte[] buffer, int offset, int bytesRead) throws IOException;

    void close();

};
