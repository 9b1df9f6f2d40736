/*
 * Checked exception signalling a partner name already in use; its NameRuleToken argument is
 * unused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateNameException2 extends Exception {

    private DuplicateNameException2() {
    }

    DuplicateNameException2(NameRuleToken token) {
        this();
    }
}
