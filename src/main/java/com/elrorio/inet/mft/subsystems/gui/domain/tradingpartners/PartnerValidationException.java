/*
 * Checked exception built from a PartnerValidation argument that the constructor discards without
 * storing it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerValidationException extends Exception {
private PartnerValidationException() {
}

PartnerValidationException(PartnerValidation validation) {
this();
}
}
