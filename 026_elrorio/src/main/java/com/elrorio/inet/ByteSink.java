package com.elrorio.inet;

import java.io.IOException;

public interface ByteSink {

    void write(byte[] bytes, int offset, int length) throws IOException;

    void close();
}
