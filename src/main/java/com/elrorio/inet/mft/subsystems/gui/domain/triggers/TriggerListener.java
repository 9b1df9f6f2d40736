package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface TriggerListener {

    void onTriggerAccepted(TriggerBase trigger);

    void onTriggerCancelled(TriggerBase trigger);
}
