package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

/**
 * The trading partner name matches the name of an existing trading partner.
 */
class DuplicateNameException extends Exception {
}
