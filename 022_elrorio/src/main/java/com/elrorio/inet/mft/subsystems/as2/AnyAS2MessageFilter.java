package com.elrorio.inet.mft.subsystems.as2;

import java.util.Collection;

public class AnyAS2MessageFilter implements AS2MessageFilter {

    private final Collection<AS2MessageFilter> filters;

    public AnyAS2MessageFilter(Collection<AS2MessageFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accepts(AS2MessageInfo file, String serverId, boolean isIncoming) {
         for (AS2MessageFilter filter : filters) {
             boolean accepted = filter.accepts(file, serverId, isIncoming);
             if (accepted) {
                 return true;
             }
         }
         return false;
    }
}
