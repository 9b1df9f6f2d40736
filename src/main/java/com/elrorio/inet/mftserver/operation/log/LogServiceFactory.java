package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public interface LogServiceFactory
{
    LogRecordStore createStore( String _name, LogServiceDescriptor _descriptor ) throws LogException;

    void updateStore( String _domain, LogServiceDescriptor _logServiceDescriptor ) throws LogException;
}
