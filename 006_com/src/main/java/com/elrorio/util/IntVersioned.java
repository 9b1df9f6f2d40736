package com.elrorio.util;

@Marker
public interface IntVersioned {
    int getVersion();

    void setVersion(int version);
}
