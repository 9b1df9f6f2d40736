package com.elrorio.inet.mft.subsystems.as2;

import java.util.Collection;

public class CompositeFilter implements MessageFilter {

    private final Collection<MessageFilter> filters;

    public CompositeFilter(Collection<MessageFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean matches(AS2MessageInfo info, String filter, boolean contains) {
        for (MessageFilter each : filters) {
            boolean eachMatches = each.matches(info, filter, contains);
            if (eachMatches) return true;
        }
        return false;
    }
}
