package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;

public interface TriggerListListener extends TriggerBase {

    void open(TriggerListener trigger, ActionRegistry parentPanel, ServerConfiguration parentFrame,
            DomainLists domainPanel, Class eventClass);

    void close();

    void refresh();
}
