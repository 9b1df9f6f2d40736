package com.elrorio.inet.mft.subsystems.dropzone.web;

public interface ZoneListHandler extends ZoneHandlerBase {
    void handle(ZoneQueryRequest request);
}
