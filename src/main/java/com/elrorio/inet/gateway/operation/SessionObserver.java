package com.elrorio.inet.gateway.operation;

public interface SessionObserver {

    void sessionAdded(AdministratorSession session);

    void sessionRemoved(AdministratorSession session);
}
