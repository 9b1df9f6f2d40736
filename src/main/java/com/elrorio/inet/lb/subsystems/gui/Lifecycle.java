package com.elrorio.inet.lb.subsystems.gui;

public interface Lifecycle {
    void prepare() throws Exception;

    void connect() throws Exception;

    void verify() throws Exception;

    void reset();
}
