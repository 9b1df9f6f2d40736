package com.elrorio.inet.mft.subsystems;

import java.util.Collection;

public class CompositeMessageFilter implements MessageMatcher {
    private final Collection<MessageMatcher> filters;

    public CompositeMessageFilter(Collection<MessageMatcher> filters) {
        this.filters = filters;
    }

    @Override
    public boolean matches(OftpMessageInfo info, String sharedToken, boolean strict) {
        for (MessageMatcher filter : filters) {
            final boolean matches = filter.matches(info, sharedToken, strict);
            if (matches) {
                return true;
            }
        }
        return false;
    }
}
