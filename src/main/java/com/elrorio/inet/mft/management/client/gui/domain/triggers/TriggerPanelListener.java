package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public interface TriggerPanelListener {
    void onAdd(TriggerSettingsPanel triggerSettingsPanel);

    void onRemove(TriggerSettingsPanel triggerSettingsPanel);

    void onEdit(TriggerSettingsPanel triggerSettingsPanel);

    void onMoveUp(TriggerSettingsPanel triggerSettingsPanel);

    void onMoveDown(TriggerSettingsPanel triggerSettingsPanel);
}
