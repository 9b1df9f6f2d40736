package com.elrorio.inet.mft.subsystems;

public class DateRangeFilter2 implements InfoMatcher {

    private final Long fromDate;
    private final Long toDate;

    public DateRangeFilter2(Long fromDate, Long toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public boolean matches(OftpMessageInfo info, String group, boolean valid) {
        return (this.fromDate == null || this.toDate == null)
            ? (this.fromDate != null)
            ? this.fromDate <= info.getFileDate()
            : ((this.toDate == null) || info.getFileDate() <= this.toDate)
            : this.fromDate <= info.getFileDate() && info.getFileDate() <= this.toDate;
    }
}
