package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainsLoadListener {
    public void onDomainsLoaded(DomainsLoadTask task, DomainDescriptor[] domains);

    public void onCancelled(DomainsLoadTask task);
}
