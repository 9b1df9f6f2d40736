package com.elrorio.inet.lb.subsystems.management;

public interface ManagementMessage<H extends MessageHandler> {

    void accept(H handler, AdministeredMessageConnection connection);
}
