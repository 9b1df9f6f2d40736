package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogService;
import com.elrorio.inet.mftserver.operation.log.LogServiceException;
import com.elrorio.inet.mftserver.operation.log.LogServiceFactory;
import com.elrorio.inet.mftserver.operation.log.SqlDomainLogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedDescriptorException;
import com.elrorio.util.Parameters;

/**
 * Supplies {@link DomainLogService} instances.
 */
public class DomainLogServiceFactory implements LogServiceFactory {

    private final DomainLogRepository logRepository;

    public DomainLogServiceFactory(DomainLogRepository logRepository) {
        Parameters.assertNotNull(logRepository);
        this.logRepository = logRepository;
    }

    @Override
    public LogService createService(String domainId, LogServiceDescriptor descriptor) throws LogServiceException {
        if (!(descriptor instanceof SqlDomainLogServiceDescriptor)) {
            throw new UnsupportedDescriptorException(descriptor);
        }
        SqlDomainLogServiceDescriptor sqlDescriptor = (SqlDomainLogServiceDescriptor)descriptor;
        return new DomainLogService(logRepository, domainId, sqlDescriptor.getRecordExpirationPeriodMillis());
    }

    @Override
    public void releaseService(String domainId, LogServiceDescriptor descriptor) {

    }
}
