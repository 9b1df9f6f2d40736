/*
 * Callback contract for a partner dialog reporting that it was confirmed or closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface PartnerListener {
    void dialogConfirmed(PartnerDialog eventSource);

    void dialogClosed(PartnerDialog eventSource);
}
