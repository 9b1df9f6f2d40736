package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

import java.net.InetSocketAddress;

public interface ManagementWebServerConfigurationMixIn {
	@JsonIgnore
	InetSocketAddress getHttpAddress();

	@JsonIgnore
	InetSocketAddress getHttpsAddress();

	@JsonIgnore
	String[] getEnabledSslProtocols();

	@JsonProperty("sessionTimeout")
	long getHttpSessionTtlMillis();

	@JsonProperty("strictTransportSecurity")
	StrictTransportSecurityPolicy getStrictTransportSecurityPolicy();
}
