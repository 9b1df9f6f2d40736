package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

public interface LicenseStore extends Repository {

    LicenseInfo getLicense() throws WrappedException;
    LicenseSummary getLicenseSummary() throws WrappedException;

    void storeLicense(LicenseInfo licenseInfo, byte[] value) throws WrappedException;
}
