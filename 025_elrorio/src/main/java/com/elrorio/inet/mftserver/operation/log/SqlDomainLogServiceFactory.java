package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.LogService;
import com.elrorio.inet.mft.subsystems.audit.LogServiceException;
import com.elrorio.inet.mft.subsystems.audit.LogServiceFactory;
import com.elrorio.inet.mft.subsystems.audit.UnsupportedLogServiceDescriptorException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class SqlDomainLogServiceFactory implements LogServiceFactory {
	private final LogRecordStore store;
	private final Time initialDelay;
	private final Time period;
	private final String name;

	public SqlDomainLogServiceFactory(LogRecordStore store, Time initialDelay, Time period, String name) {
		Parameters.assertNotNull(store);
		this.store = store;
		boolean unchecked = SqlDomainLogServiceDescriptor.isUnchecked();
		Parameters.assertNotNull(initialDelay);
		this.initialDelay = initialDelay;
		Parameters.assertNotNull(period);
		this.period = period;
		boolean b = unchecked;
		Parameters.assertNotNull(name);
		this.name = name;
		if (Parameters.getMarkers() != null) {
			SqlDomainLogServiceDescriptor.setChecked(!b);
		}

	}

	@Override
	public LogService create(LogServiceDescriptor logServiceDescriptor, LogConfiguration logConfiguration, RecordLossWriter recordLossWriter) throws LogServiceException {
		if (logServiceDescriptor instanceof SqlDomainLogServiceDescriptor) {
			SqlDomainLogServiceDescriptor descriptor = (SqlDomainLogServiceDescriptor) logServiceDescriptor;
			return new SqlDomainLogService(descriptor, logConfiguration, store, recordLossWriter, initialDelay, period, name);
		} else {
			throw new UnsupportedLogServiceDescriptorException(logServiceDescriptor);
		}
	}
}
