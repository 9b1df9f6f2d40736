package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface LicenseStore extends Repository {
	LicenseDetails getLicense() throws WrappedException;
	void saveLicense(LicenseDetails license, byte[] raw) throws WrappedException;
	LicenseSummary getSummary() throws WrappedException;
}
