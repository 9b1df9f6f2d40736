package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public interface LogStoreFactory {
    LogRecordStore create(String domainName,LogServiceDescriptor config) throws LogException;
}
