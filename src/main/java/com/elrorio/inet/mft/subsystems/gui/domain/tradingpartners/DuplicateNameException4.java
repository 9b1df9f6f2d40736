package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * Signals that a duplicate name exception has occurred.
 * This duplicate name exception indicates that the name of trading partner is
 * already given in list of partners.
 */
class DuplicateNameException4 extends Exception {

    private DuplicateNameException4() {
    }

    // Gives the other classes of the package access to the private constructor.
    DuplicateNameException4(DuplicateNameToken token) {
        this();
    }
}
