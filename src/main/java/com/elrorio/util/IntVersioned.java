package com.elrorio.util;

@ManagedComponent
public interface IntVersioned {

    int getVersion();

    void setVersion(int ver);

}
