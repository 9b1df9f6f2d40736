package com.elrorio.inet.mft;

public interface Shutdownable {

    void shutdown();

}
