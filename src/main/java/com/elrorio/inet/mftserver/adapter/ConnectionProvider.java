package com.elrorio.inet.mftserver.adapter;

import java.sql.Connection;

/**
 * Creates and releases database connections used to persist ad hoc transfer data.
 */
public interface ConnectionProvider {

    /**
     * @param repositoryRoot Repository root
     * @return a database connection
     * @throws Exception thrown on any unexpected error
     */
    Connection connect(String repositoryRoot) throws Exception;

    /**
     * Discards resources associated with this connection provider.
     */
    void release();

}
