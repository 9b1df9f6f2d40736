package com.elrorio.inet.gateway.operation;

public interface SessionListener {

    void sessionOpened(AdministratorSession session);

    void sessionClosed(AdministratorSession session);

}
