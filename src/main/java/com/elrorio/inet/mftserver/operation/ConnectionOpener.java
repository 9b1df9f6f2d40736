package com.elrorio.inet.mftserver.operation;

public interface ConnectionOpener {
    FileListing open(boolean allowsPooling) throws Exception;
}
