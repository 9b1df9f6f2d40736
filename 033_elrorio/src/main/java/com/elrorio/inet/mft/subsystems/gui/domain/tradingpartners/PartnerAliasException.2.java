package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * Carries no message or cause.
 */
class PartnerAliasException extends Exception {

    private PartnerAliasException() {
    }

    /**
     * The argument is not used. It only delegates to the private constructor.
     */
    PartnerAliasException(PartnerAliasAccess access) {
        this();
    }
}
