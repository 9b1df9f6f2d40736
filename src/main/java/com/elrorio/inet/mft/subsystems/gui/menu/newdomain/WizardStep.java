package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface WizardStep {
    void start(WizardHost host, ManagementService managementService, ServerConfiguration configuration, String domainName, DomainLists domainLists);

    void initialize();

    void refresh();
}
