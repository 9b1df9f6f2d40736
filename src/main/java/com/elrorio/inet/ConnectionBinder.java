package com.elrorio.inet;

public interface ConnectionBinder {

    boolean bind(ConnectionContext connection);
}
