package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogSink;

public class DbAuditServiceFactory
implements AuditLogServiceFactory {
    @Override
    public AuditLogger create(LogServiceDescriptor logServiceDescriptor, LogConfiguration logConfiguration, LogSink logSink) throws ServiceException {
        if (logServiceDescriptor instanceof DBLogServiceDescriptor) {
            DBLogServiceDescriptor dBLogServiceDescriptor = (DBLogServiceDescriptor)logServiceDescriptor;
            return new DBLogService(dBLogServiceDescriptor, logConfiguration, logSink);
        }
        throw new UnsupportedDescriptorException(logServiceDescriptor);
    }
}
