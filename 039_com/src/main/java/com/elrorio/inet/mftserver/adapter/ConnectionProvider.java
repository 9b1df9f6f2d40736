package com.elrorio.inet.mftserver.adapter;

import java.sql.Connection;

public interface ConnectionProvider {
    Connection getConnection(String accountName) throws Exception;

    void close();
}
