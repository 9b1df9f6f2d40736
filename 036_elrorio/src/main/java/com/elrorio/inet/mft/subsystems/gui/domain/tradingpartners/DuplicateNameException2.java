/*
 * Checked exception with no message; the SFTP controller throws it for an empty partner name.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateNameException2 extends Exception {

    private DuplicateNameException2() {
    }

    DuplicateNameException2(DuplicateNameException2Access ignored) {
        this();
    }
}
