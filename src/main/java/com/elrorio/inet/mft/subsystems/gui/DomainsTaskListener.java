package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainsTaskListener {

    void domainsLoaded(DomainsLoadTask currentTask, DomainDescriptor[] domains);
    void loadCancelled(DomainsLoadTask currentTask);

}
