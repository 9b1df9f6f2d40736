/*
 * Empty type taken by DuplicatePartnerException's package-visible constructor; callers pass null.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ExceptionToken {
}
