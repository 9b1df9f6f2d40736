package com.elrorio.inet.buffer;

public interface WriteListener {

    void onDataWritten();
}
