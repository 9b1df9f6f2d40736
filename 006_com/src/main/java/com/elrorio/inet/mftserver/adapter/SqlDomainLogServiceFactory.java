package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogException;
import com.elrorio.inet.mftserver.operation.log.LogRecordStore;
import com.elrorio.inet.mftserver.operation.log.LogServiceFactory;
import com.elrorio.inet.mftserver.operation.log.SqlDomainLogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.UnsupportedLogServiceException;
import com.elrorio.util.Parameters;

public class SqlDomainLogServiceFactory implements LogServiceFactory {

    private final LogRecordDao store;

    public SqlDomainLogServiceFactory(LogRecordDao store) {
        Parameters.assertNotNull(store);
        this.store = store;
    }

    @Override
    public LogRecordStore createStore(String domainName, LogServiceDescriptor descriptor) throws LogException {
        if (!(descriptor instanceof SqlDomainLogServiceDescriptor)) {
            throw new UnsupportedLogServiceException(descriptor);
        }

        SqlDomainLogServiceDescriptor reference = (SqlDomainLogServiceDescriptor) descriptor;

        return new SqlDomainLogService(store, domainName, reference.getRecordExpirationPeriodMillis());
    }

    @Override
    public void updateStore(String s, LogServiceDescriptor logServiceDescriptor) {

    }

}
