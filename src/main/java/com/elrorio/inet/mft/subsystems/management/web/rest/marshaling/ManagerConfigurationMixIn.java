package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface ManagerConfigurationMixIn {
	@JsonProperty("timeout")
	long getConnectionTimeout();
}
