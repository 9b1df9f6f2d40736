package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.net.ConnectionDescriptor;

class ClusterService$GetConnectionDescriptor extends UnaryFunction<HostDescriptor, ConnectionDescriptor>    {

    /** @see com.elrorio.util.functor.UnaryFunction#evaluate(Object)  */
    @Override
    public ConnectionDescriptor evaluate(HostDescriptor hostDescriptor)
    {
        return hostDescriptor.getDescriptor();
    }

    /** creates a <code>ClusterService.GetConnectionDescriptor</code> */
    private ClusterService$GetConnectionDescriptor()
    {
        
    }

    ClusterService$GetConnectionDescriptor(ClusterServiceAccessMarker marker)
    {
        this();
    }
}
