/*
 * Receives the outcome of a partner save: one method for success, one for failure, each given a
 * PartnerEvent.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface PartnerResultListener {

    void onPartnerSaved(PartnerEvent e);

    void onPartnerFailed(PartnerEvent e);
}
