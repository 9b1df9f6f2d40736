/*
 * Checked exception with no message or cause; SftpTradingPartnerPresenter throws it, with a null
 * tag, for a taken name.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateNameException3 extends Exception {

    private DuplicateNameException3() { }

    DuplicateNameException3(ExceptionTag tag) {
        this();
    }

}
