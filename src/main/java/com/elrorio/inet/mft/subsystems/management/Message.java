package com.elrorio.inet.mft.subsystems.management;

public interface Message<H extends Message.HandlerBase> {

    void accept(H handler, ManagementConnection connection);

    interface HandlerBase {

    }
}
