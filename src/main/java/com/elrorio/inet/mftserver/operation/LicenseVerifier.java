package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public interface LicenseVerifier {
	void addLicenseVerification(Schedule schedule, Runnable validator);

	void removeLicenseVerification();
}
