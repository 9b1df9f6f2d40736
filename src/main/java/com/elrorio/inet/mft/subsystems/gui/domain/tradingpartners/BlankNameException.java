/*
 * Checked exception signalling an empty partner name; the NameRuleToken argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class BlankNameException extends Exception {

    private BlankNameException() {
    }

    BlankNameException(NameRuleToken token) {
        this();
    }
}
