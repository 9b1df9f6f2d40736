package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.SqlDomainLogServiceDescriptor;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
	@JsonSubTypes.Type(value = FileLogServiceDescriptor.class, name = "FILE"),
	@JsonSubTypes.Type(value = DBLogServiceDescriptor.class, name = "DB"),
	@JsonSubTypes.Type(value = SqlDomainLogServiceDescriptor.class, name = "DB_SYSTEM") })
public interface LogServiceDescriptorMixIn {

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	String getPassword();
	
}
