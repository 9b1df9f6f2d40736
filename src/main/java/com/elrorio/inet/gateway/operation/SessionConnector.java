package com.elrorio.inet.gateway.operation;

import com.elrorio.util.net.connection.Connection;

public interface SessionConnector {

    AdministratorSession connect(Connection connection) throws Exception;

    AdministratorSession connectByName(String name) throws Exception;
}
