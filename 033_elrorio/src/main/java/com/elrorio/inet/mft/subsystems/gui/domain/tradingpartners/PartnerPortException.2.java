package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * Carries no message or cause.
 */
class PartnerPortException extends Exception {

    private PartnerPortException() {
    }

    /**
     * The argument is not used. It only delegates to the private constructor.
     */
    PartnerPortException(PartnerPortAccess access) {
        this();
    }
}
