package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogStore;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class LogServiceFactory
implements AuditService {
    private final Time clock;
    private final Time timer;

    public LogServiceFactory(Time clock, Time timer) {
        Parameters.assertNotNull(clock);
        this.clock = clock;
        Parameters.assertNotNull(timer);
        this.timer = timer;
    }

    @Override
    public AuditLogService createService(LogServiceDescriptor descriptor, LogConfiguration config, LogStore logStore) throws LogServiceException {
        if (descriptor instanceof DBLogServiceDescriptor) {
            DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor)descriptor;
            return new DbLogService(dbDescriptor, config, logStore, this.clock, this.timer);
        }
        throw new UnsupportedDescriptorException(descriptor);
    }
}
