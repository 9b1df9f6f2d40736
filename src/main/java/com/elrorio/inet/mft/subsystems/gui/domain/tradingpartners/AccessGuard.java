/*
 * Empty package-private class declaring no fields or methods.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class AccessGuard {
}
