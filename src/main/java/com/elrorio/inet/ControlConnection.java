package com.elrorio.inet;

public interface ControlConnection {
    void send(String command) throws InetCheckedException;

    String receive() throws InetCheckedException;
}
