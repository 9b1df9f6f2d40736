package com.elrorio.inet;

public interface Resolver {

    TransferMonitor resolve() throws IOWrapperException;
}
