package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface TriggerEventListener {

    void onTriggerAdded(PropertyPanel panel);

    void onTriggerInserted(PropertyPanel panel, TriggerVariable variable, int index);

    void onTriggerChanged(PropertyPanel panel, TriggerVariable variable);

    void onTriggerRemoved(PropertyPanel panel);

    void onTriggerSelected(PropertyPanel panel);
}
