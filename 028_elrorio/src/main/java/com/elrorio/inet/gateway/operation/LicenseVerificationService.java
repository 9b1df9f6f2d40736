package com.elrorio.inet.gateway.operation;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Schedule;

public class LicenseVerificationService extends AbstractService<FailureListener> {

    private final LicenseStore licenseSource;
    private final Schedule schedule;
    private final LicenseVerifier verifier;

    public LicenseVerificationService(LicenseStore licenseSource, Schedule schedule, LicenseVerifier verifier) {
        Preconditions.checkNotNull(licenseSource);
        this.licenseSource = licenseSource;
        Preconditions.checkNotNull(schedule);
        this.schedule = schedule;
        Preconditions.checkNotNull(verifier);
        this.verifier = verifier;
    }

    @Override
    protected void actualStart() throws Exception {
        verifier.addLicenseVerification(schedule, this::verifyLicense);
    }

    @Override
    protected void actualStop() {
        verifier.removeLicenseVerification();
    }

    private void verifyLicense() {
        try {
            licenseSource.getLicense().verify();
        } catch (Exception e) {
            config.onFailure(this, e);
        }
    }
}
