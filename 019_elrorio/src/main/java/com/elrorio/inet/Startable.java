package com.elrorio.inet;

public interface Startable {

    void start() throws Exception;

    void stop();

}
