package com.elrorio.inet.buffer;

public interface ErrorHandler {
    void onError(Throwable t);
}
