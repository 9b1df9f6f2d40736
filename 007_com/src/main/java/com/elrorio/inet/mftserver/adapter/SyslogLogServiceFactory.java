package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogWriter;
import com.elrorio.inet.mftserver.operation.log.SyslogWriterFactory;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogWriter;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogWriterFactory;
import com.elrorio.util.Parameters;
import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;

public class SyslogLogServiceFactory implements SyslogWriterFactory, ManagementSyslogWriterFactory {
    private final SyslogSettings syslogSettings;

    public SyslogLogServiceFactory(SyslogSettings syslogSettings) {
        Parameters.assertNotNull(syslogSettings);
        this.syslogSettings = syslogSettings;
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }

    @Override
    public ManagementLogWriter createWriter(ManagementSyslogServiceConfiguration configuration) throws Exception {
        try {
            if (!configuration.isEnabled())
                return ManagementLogWriter.NO_OP;
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        Facility facility = Facility.forCode(configuration.getFacilityCode());
        SyslogConnection connection = com.elrorio.inet.mftserver.adapter.SyslogConnection.connect(configuration.getHost(), configuration.getPort());

        return new SyslogLogService(connection, facility, syslogSettings, configuration.getProcessName());
    }

    @Override
    public LogWriter createWriter(SyslogServiceDescriptor descriptor) throws Exception {
        try {
            if (descriptor == null)
                return LogWriter.NO_OP;
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        Facility facility = Facility.forCode(descriptor.getFacilityCode());
        SyslogConnection connection = com.elrorio.inet.mftserver.adapter.SyslogConnection.connect(descriptor.getHost(), descriptor.getPort());

        return new SyslogLogService(connection, facility, syslogSettings,descriptor.getProcessName());
    }
}
