package com.elrorio.inet;

public interface Protector<C> {

    void protect(C connection) throws ProtocolException;

    void unprotect(C connection) throws ProtocolException;
}
