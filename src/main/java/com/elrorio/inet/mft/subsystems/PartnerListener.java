/*
 * Callbacks from a StoreTradingPartnerTask: one delivers the changed trading partner, the other
 * reports the partner detached.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.TradingPartner;

public interface PartnerListener {
    void onPartnerChanged(StoreTradingPartnerTask storeTradingPartnerTask, TradingPartner tradingPartner);

    void onPartnerDetached(StoreTradingPartnerTask storeTradingPartnerTask);
}
