package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * Carries no message or cause.
 */
class PartnerKeyException extends Exception {

    private PartnerKeyException() {
    }

    /**
     * The argument is not used. It only delegates to the private constructor.
     */
    PartnerKeyException(PartnerPortAccess access) {
        this();
    }
}
