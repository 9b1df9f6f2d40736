package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;
import com.elrorio.util.Parameters;

public interface ManagementExtendedLogConfigurationMixIn {

    abstract class SplunkHttpDataMixIn extends ManagementExtendedLogConfiguration.SplunkHttpData {

	private static Parameters[] parameterCache;

	static {
	    if (getParameterCache() != null)
		setParameterCache(new Parameters[3]);
	}

	@Override
	@JsonProperty("timeout")
	@JsonAlias({ "connectionTimeoutMillis" })
	public abstract long getConnectionTimeoutMillis();

	public static void setParameterCache(Parameters[] parameterCache) {
	    SplunkHttpDataMixIn.parameterCache = parameterCache;
	}

	public static Parameters[] getParameterCache() {
	    return parameterCache;
	}

    }
}
