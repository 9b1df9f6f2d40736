package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class LogServiceDescriptorDeserializer extends AttributeUniqueDeserializer<LogServiceDescriptor> {
	private static final String[] typeKeys = new String[] {
			"".intern(), //NON-NLS
			"".intern() //NON-NLS
	};

	public LogServiceDescriptorDeserializer() {
		super(LogServiceDescriptor.class);

		register(typeKeys[1], FileLogServiceDescriptor.class);
		register(typeKeys[0], DBLogServiceDescriptor.class);
	}
}
