package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverServiceConfigurationValidator {

	//~ Static fields/initializers -------------------------------------------------------------------------------------

	static {
		if (getSentinel() != null) {
			setSentinel(new String[5]);
		}
	}

	private static String[] sentinel;

	//~ Constructors ---------------------------------------------------------------------------------------------------

	private FailoverServiceConfigurationValidator() {
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	public static boolean isValid(FailoverServiceConfiguration configuration) {
		return true;
	}

	public static void setSentinel(String[] sentinel) {
		FailoverServiceConfigurationValidator.sentinel = sentinel;
	}

	public static String[] getSentinel() {
		return FailoverServiceConfigurationValidator.sentinel;
	}
}
