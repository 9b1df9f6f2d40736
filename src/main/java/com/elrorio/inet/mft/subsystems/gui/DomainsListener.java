package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainsListener {

    void onDomainsLoaded(FetchDomainsTask task, DomainDescriptor[] domains);

    void onDomainsCancelled(FetchDomainsTask task);

}
