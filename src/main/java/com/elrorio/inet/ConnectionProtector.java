package com.elrorio.inet;

public interface ConnectionProtector<C> {

  public abstract void protect(C connection) throws InetException;

  public abstract void unprotect(C connection) throws InetException;

}
