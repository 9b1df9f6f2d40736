/*
 * Class with no state, used as the parameter type of the BlankNameException and
 * DuplicateNameException2 constructors.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class NameRuleToken {

    NameRuleToken() {
    }
}
