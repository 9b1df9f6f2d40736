package com.elrorio.inet.gateway.operation;

import com.elrorio.util.net.connection.Connection;

public interface SessionProvider {

    AdministratorSession sessionFor(Connection connection) throws Exception;

    AdministratorSession getSession(String administratorId) throws Exception;

}
