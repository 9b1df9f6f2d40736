package com.elrorio.util;

public interface ConnectionInfoView<V extends Visitable> extends Visitor<V> {
    String getHost();

    int getPort();

    int getTimeout();

    String getUsername();

    int getRetryCount();

    String getDirectory();

    long getLength();
}
