package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;

public class SelfRegistrationServiceValidator {

	//~ Constructors ---------------------------------------------------------------------------------------------------

	private SelfRegistrationServiceValidator() {
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	public static boolean isValid(SelfRegistrationServiceDescriptor descriptor) {
		return true;
	}
}
