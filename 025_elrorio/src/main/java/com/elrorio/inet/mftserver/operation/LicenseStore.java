package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.OperationException2;
import com.elrorio.util.Repository;

public interface LicenseStore extends Repository {

    LicenseInfo getLicense() throws OperationException2;
    LicenseSummary getLicenseSummary() throws OperationException2;

    void storeLicense(LicenseInfo licenseInfo, byte[] value) throws OperationException2;
}
