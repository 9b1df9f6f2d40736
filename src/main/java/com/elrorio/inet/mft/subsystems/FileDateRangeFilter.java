package com.elrorio.inet.mft.subsystems;

public class FileDateRangeFilter implements OftpMessageFilter {

    private final Long minFileDate;
    private final Long maxFileDate;

    public FileDateRangeFilter(Long minFileDate, Long maxFileDate) {
        this.minFileDate = minFileDate;
        this.maxFileDate = maxFileDate;
    }

    @Override
    public boolean accept(OftpMessageInfo o, String value, boolean useRegex) {
        if (minFileDate != null && maxFileDate != null) {
            return minFileDate <=  o.getFileDate() && o.getFileDate() <= maxFileDate;
        } else if (minFileDate != null) {
            return minFileDate <=  o.getFileDate();
        } else if (maxFileDate != null) {
            return o.getFileDate() <= maxFileDate;
        } else {
            return true;
        }
    }
}
