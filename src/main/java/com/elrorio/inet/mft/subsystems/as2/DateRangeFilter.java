package com.elrorio.inet.mft.subsystems.as2;

public class DateRangeFilter implements MessageFilter {

    private final Long from;
    private final Long to;

    public DateRangeFilter(Long from, Long to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean matches(AS2MessageInfo info, String filter, boolean contains) {
        if (from != null && to != null) {
            return from <= info.getDate() && info.getDate() <= to;
        }
        if (from != null) return from <= info.getDate();
        if (to != null) return info.getDate() <= to;
        return true;
    }

}
