package com.elrorio.inet.gateway.operation;

public interface FailureListener {

    void onFailure(LicenseVerificationService service, Throwable t);
}
