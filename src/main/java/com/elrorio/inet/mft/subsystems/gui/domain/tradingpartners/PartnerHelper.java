/*
 * Declares an empty package-private class, PartnerHelper, with no members.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerHelper {

}
