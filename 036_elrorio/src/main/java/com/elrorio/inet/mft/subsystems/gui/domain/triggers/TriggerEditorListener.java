package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

public interface TriggerEditorListener {

    public void onRefresh(TriggerListPanel source);

    public void onOpen(TriggerListPanel source, TriggerState state);

    public void onStop(TriggerListPanel source, TriggerState state);

    public void onRestart(TriggerListPanel source, TriggerState state);

    public void onRemove(TriggerListPanel source, TriggerState trigger);

}
