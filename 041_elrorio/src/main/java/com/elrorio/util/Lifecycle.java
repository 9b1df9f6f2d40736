package com.elrorio.util;

public interface Lifecycle<T> {
    boolean isStarted();

    void start(T config) throws com.elrorio.util.lifecycle.LifecycleException;

    void stop();

    void dispose();
}
