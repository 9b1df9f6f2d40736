package com.elrorio.inet.mft.subsystems.dropzone.web;

public interface ZoneModifyHandler extends ZoneHandlerBase {
    void handle(ZoneRenameRequest request);
}
