package com.elrorio.inet.mftserver.operation.database;

public interface DatabaseOpener {

    DatabaseSession open(DatabaseConfiguration config) throws Exception;

}
