package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Schedule;

public interface LicenseVerifier {

    void addLicenseVerification(Schedule schedule, Runnable runnable);
    void removeLicenseVerification();
}
