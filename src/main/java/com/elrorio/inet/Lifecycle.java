package com.elrorio.inet;

public interface Lifecycle {

    void start() throws Exception;

    void stop();

}
