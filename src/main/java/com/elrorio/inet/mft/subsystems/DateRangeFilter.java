package com.elrorio.inet.mft.subsystems;

public class DateRangeFilter implements MessageFilter {

    private final Long minDate;
    private final Long maxDate;

    public DateRangeFilter(Long minDate, Long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public boolean accept(OftpMessageInfo info, String text, boolean regex) {
        if (minDate != null && maxDate != null) {
            return (minDate <= info.getFileDate()) && (info.getFileDate() <= maxDate);
        } else if (minDate != null) {
            return minDate <= info.getFileDate();
        } else if (maxDate != null) {
            return info.getFileDate() <= maxDate;
        }
        return true;
    }
}
