/*
 * Package-private interface declaring no methods, so it only marks implementing types.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

interface PartnerEditorMarker {
}
