package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

public interface TriggerController2 {
    public void addTrigger(Trigger trigger);

    public void refresh();

    public void clear();
}
