/*
 * Receives the end of an edit session from a PartnerSaveTarget: either a saved partner or a
 * cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

public interface PartnerEditCallback {
    
    public void onPartnerSaved(PartnerSaveTarget sender, TradingPartner partner);
    
    public void onCancelled(PartnerSaveTarget sender);    
}
