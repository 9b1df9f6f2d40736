package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class ClusterNamePredicate
    extends UnaryPredicate<ClusterDescriptor>
{

    @Override
    public boolean evaluate(ClusterDescriptor cluster)
    {
        return cluster.getName().equals(name);
    }

    private final String name;

    private ClusterNamePredicate(String name)
    {
        this.name = name;
    }

    ClusterNamePredicate(String name, ClusterAccessMarker marker)
    {
        this(name);
    }

}
