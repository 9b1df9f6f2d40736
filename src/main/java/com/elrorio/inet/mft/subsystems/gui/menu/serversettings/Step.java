package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface Step {

    public void start(StepListener stepListener, ManagementService managementService, ActionRegistry view, ServerConfiguration state);

    public void advance();

    public void retreat();

    public void abort();

}
