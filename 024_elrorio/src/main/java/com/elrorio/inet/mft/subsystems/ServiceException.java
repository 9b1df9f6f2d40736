package com.elrorio.inet.mft.subsystems;

class ServiceException extends Exception {
    private ServiceException() {
    }

    ServiceException(SubstitutionRuleManager manager) {
        this();
    }
}
