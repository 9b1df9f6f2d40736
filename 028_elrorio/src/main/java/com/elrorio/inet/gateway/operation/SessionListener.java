package com.elrorio.inet.gateway.operation;

public interface SessionListener {

    void addListener(AdministratorSession session);
    void removeListener(AdministratorSession session);
}
