/*
 * Checked exception with no message or cause; its package-private constructor takes a
 * SaveExceptionTag and drops it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerSaveException3 extends Exception {

    private PartnerSaveException3() { }

    PartnerSaveException3(SaveExceptionTag tag) {
        this();
    }

}
