/*
 * Callback pair that receives the ChoiceDialog when it is selected or deselected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

public interface PartnerSelectionListener {

    void onSelected(ChoiceDialog dialog);

    void onDeselected(ChoiceDialog dialog);
}
