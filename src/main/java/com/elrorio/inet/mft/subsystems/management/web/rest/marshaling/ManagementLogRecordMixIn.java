package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface ManagementLogRecordMixIn {

	@JsonProperty("user")
	String getUserName();


	@JsonProperty("domain")
	String getDomainName();

	@JsonIgnore
	String getId();
}
