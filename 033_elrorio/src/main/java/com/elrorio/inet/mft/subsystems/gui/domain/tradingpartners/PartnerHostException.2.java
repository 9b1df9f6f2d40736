package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * Carries no message or cause.
 */
class PartnerHostException extends Exception {

    private PartnerHostException() {
    }

    /**
     * The argument is not used. It only delegates to the private constructor.
     */
    PartnerHostException(PartnerHostAccess access) {
        this();
    }
}
