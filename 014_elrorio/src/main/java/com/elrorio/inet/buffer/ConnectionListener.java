package com.elrorio.inet.buffer;

public interface ConnectionListener {
    void onConnected(Settings conn);
}
