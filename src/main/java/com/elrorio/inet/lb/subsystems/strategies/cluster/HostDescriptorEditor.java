package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.util.CancellationException;

public interface HostDescriptorEditor {
    HostDescriptor editHost(HostDescriptor hostDescriptor) throws CancellationException;
}
