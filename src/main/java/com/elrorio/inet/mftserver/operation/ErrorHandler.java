package com.elrorio.inet.mftserver.operation;

public interface ErrorHandler {
	void onError(LicenseVerificationService service, Throwable exception);
}
