/*
 * Empty type, used only as the constructor argument of DuplicateNameException3.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ExceptionTag {
}
