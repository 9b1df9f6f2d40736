package com.elrorio.inet.mft.subsystems.dropzone.web;

public interface ZoneRemoveHandler extends ZoneHandlerBase {
    void handle(ZoneDeleteRequest request);
}
