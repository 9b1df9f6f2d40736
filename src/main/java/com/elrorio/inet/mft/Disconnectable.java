package com.elrorio.inet.mft;

public interface Disconnectable {

    void disconnect();

}
