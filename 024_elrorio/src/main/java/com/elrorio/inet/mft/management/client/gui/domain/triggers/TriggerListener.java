package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public interface TriggerListener
    {

    void onCreate(TriggerConfigPanel triggerconfigpanel);

    void onEdit(TriggerConfigPanel triggerconfigpanel);

    void onDelete(TriggerConfigPanel triggerconfigpanel);

    void onEnable(TriggerConfigPanel triggerconfigpanel);

    void onDisable(TriggerConfigPanel triggerconfigpanel);
}
