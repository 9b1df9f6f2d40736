package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class HostMatchPredicate extends UnaryPredicate<HostDescriptor>    {

    /** @see com.elrorio.util.functor.UnaryPredicate#evaluate(Object)  */
    @Override
    public boolean evaluate(HostDescriptor hostDescriptor)
    {
        return hostDescriptor.getDescriptor().equals(host.getDescriptor());
    }

    /** creates a <code>HostMatchPredicate</code> */
    private HostMatchPredicate(HostDescriptor host)
    {
        this.host = host;
    }

    HostMatchPredicate(HostDescriptor host, HostAccessMarker marker)
    {
        this(host);
    }

    private final HostDescriptor host;
}
