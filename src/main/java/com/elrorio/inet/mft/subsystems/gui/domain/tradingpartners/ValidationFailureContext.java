/*
 * Empty class taken by the TFTP exceptions' constructors; the controller passes null in every
 * case.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ValidationFailureContext {
}
