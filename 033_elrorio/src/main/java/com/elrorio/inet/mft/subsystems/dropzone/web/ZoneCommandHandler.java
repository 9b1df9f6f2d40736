package com.elrorio.inet.mft.subsystems.dropzone.web;

public interface ZoneCommandHandler extends ZoneHandlerBase {
    void handle(ZoneUpdateRequest request);
}
