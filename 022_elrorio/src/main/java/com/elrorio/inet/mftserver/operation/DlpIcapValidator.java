package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.net.TransportAddressSpecification;

public class DlpIcapValidator {

	public static boolean isServerAddressAccepted(DlpIcapConfiguration dlpIcapConfiguration) {
		return TransportAddressSpecification.accepts(dlpIcapConfiguration.getServerAddress());
	}

	private DlpIcapValidator() {
	}

}
