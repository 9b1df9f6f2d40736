package com.elrorio.inet.mft.subsystems;

public class DateMessageFilter implements MessageMatcher {
    private final Long fromDate;
    private final Long toDate;

    public DateMessageFilter(Long fromDate, Long toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public boolean matches(OftpMessageInfo info, String sharedToken, boolean strict) {
        if (fromDate != null && toDate != null) {
            return fromDate <= info.getDate() && info.getDate() <= toDate;
        }
        if (fromDate != null) {
            return fromDate <= info.getDate();
        }
        if (toDate != null) {
            return info.getDate() <= toDate;
        }
        return true;
    }
}
