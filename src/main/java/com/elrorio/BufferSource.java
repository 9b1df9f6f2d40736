package com.elrorio;

public interface BufferSource {
    boolean isReady();

    int size();

    void reset();
}
