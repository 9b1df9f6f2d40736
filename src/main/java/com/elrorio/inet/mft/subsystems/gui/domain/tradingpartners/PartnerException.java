/*
 * Checked exception that the Aftp controller throws when the host field is empty; callers pass a
 * null token.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerException extends Exception {

    private PartnerException() {

    }
    
    PartnerException(PartnerExceptionToken token){
        this();
    }
}
