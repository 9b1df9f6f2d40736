package com.elrorio.inet.mft.subsystems;

public class FileDateMessageFilter implements MessageMatcher {
    private final Long fromFileDate;
    private final Long toFileDate;

    public FileDateMessageFilter(Long fromFileDate, Long toFileDate) {
        this.fromFileDate = fromFileDate;
        this.toFileDate = toFileDate;
    }

    @Override
    public boolean matches(OftpMessageInfo info, String sharedToken, boolean strict) {
        if (fromFileDate != null && toFileDate != null) {
            return fromFileDate <= info.getFileDate() && info.getFileDate() <= toFileDate;
        }
        if (fromFileDate != null) {
            return fromFileDate <= info.getFileDate();
        }
        if (toFileDate != null) {
            return info.getFileDate() <= toFileDate;
        }
        return true;
    }
}
