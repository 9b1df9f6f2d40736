package com.elrorio.inet.synchronizer.operation;

import com.elrorio.util.net.connection.Connection;

public interface SessionFactory {

  AdministratorSession openSession(Connection connection) throws Exception;

  AdministratorSession openSessionByName(String name) throws Exception;
}
