package com.elrorio.inet.buffer;

public interface ControllerProvider {

    CongestionControl controller() throws ConnectionException;
}
