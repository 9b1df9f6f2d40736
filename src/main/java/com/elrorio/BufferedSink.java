package com.elrorio;

import java.io.IOException;

public interface BufferedSink<T> {
    public boolean isReady();
    public void write(T value) throws IOException;
}
