package com.elrorio.inet.mft.subsystems;

public interface Attachable {

    void bindTo(Configurable configurable);

    void attachHandlers();
}
