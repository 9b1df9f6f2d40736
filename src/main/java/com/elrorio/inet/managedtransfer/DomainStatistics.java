package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class DomainStatistics {

    private String domainName;
    private Date startDate;
    private Date stopDate;
    private boolean paused;
    private int totalSessions;
    private int currentSessions;
    private int currentTransfers;
    private long filesUploaded;
    private long filesDownloaded;
    private long filesDeleted;
    private long bytesUploaded;
    private long bytesDownloaded;
    private Long uploadsQuota;
    private Long currentUploadedBytes;
    private Long downloadsQuota;
    private Long currentDownloadedBytes;
    private Long transfersQuota;
    private Long currentTransferredBytes;
    private List<ConnectionStatistics> connectionStatistics;
    private String log;
    private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public DomainStatistics() {}

    public DomainStatistics(String domainName, Date startDate, Date stopDate, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded, long bytesDownloaded) {
        this(domainName, startDate, stopDate, false, totalSessions, currentSessions, currentTransfers, filesUploaded, filesDownloaded, filesDeleted, bytesUploaded, bytesDownloaded, null, null, null, null, null, null, new LinkedList<ConnectionStatistics>(), "");
    }

    public DomainStatistics(String domainName, Date startDate, Date stopDate, boolean paused, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded, long bytesDownloaded, Long uploadsQuota, Long currentUploadedBytes, Long downloadsQuota, Long currentDownloadedBytes, Long transfersQuota, Long currentTransferredBytes, List<ConnectionStatistics> connectionStatistics, String log) {
        this.domainName = domainName;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.paused = paused;
        this.totalSessions = totalSessions;
        this.currentSessions = currentSessions;
        this.currentTransfers = currentTransfers;
        this.filesUploaded = filesUploaded;
        this.filesDownloaded = filesDownloaded;
        this.filesDeleted = filesDeleted;
        this.bytesUploaded = bytesUploaded;
        this.bytesDownloaded = bytesDownloaded;
        this.uploadsQuota = uploadsQuota;
        this.currentUploadedBytes = currentUploadedBytes;
        this.downloadsQuota = downloadsQuota;
        this.currentDownloadedBytes = currentDownloadedBytes;
        this.transfersQuota = transfersQuota;
        this.currentTransferredBytes = currentTransferredBytes;
        this.connectionStatistics = connectionStatistics;
        this.log = log;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public void setStopDate(Date stopDate) {
        this.stopDate = stopDate;
    }

    public boolean isRunning() {
        return startDate != null && stopDate == null;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getTotalSessions() {
        return totalSessions;
    }

    public void setTotalSessions(int totalSessions) {
        this.totalSessions = totalSessions;
    }

    public int getCurrentSessions() {
        return currentSessions;
    }

    public void setCurrentSessions(int currentSessions) {
        this.currentSessions = currentSessions;
    }

    public int getCurrentTransfers() {
        return currentTransfers;
    }

    public void setCurrentTransfers(int currentTransfers) {
        this.currentTransfers = currentTransfers;
    }

    public long getFilesUploaded() {
        return filesUploaded;
    }

    public void setFilesUploaded(long filesUploaded) {
        this.filesUploaded = filesUploaded;
    }

    public long getFilesDownloaded() {
        return filesDownloaded;
    }

    public void setFilesDownloaded(long filesDownloaded) {
        this.filesDownloaded = filesDownloaded;
    }

    public long getFilesDeleted() {
        return filesDeleted;
    }

    public void setFilesDeleted(long filesDeleted) {
        this.filesDeleted = filesDeleted;
    }

    public long getBytesUploaded() {
        return bytesUploaded;
    }

    public void setBytesUploaded(long bytesUploaded) {
        this.bytesUploaded = bytesUploaded;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public Long getUploadsQuota() {
        return uploadsQuota;
    }

    public void setUploadsQuota(Long uploadsQuota) {
        this.uploadsQuota = uploadsQuota;
    }

    public Long getCurrentUploadedBytes() {
        return currentUploadedBytes;
    }

    public void setCurrentUploadedBytes(Long currentUploadedBytes) {
        this.currentUploadedBytes = currentUploadedBytes;
    }

    public Long getDownloadsQuota() {
        return downloadsQuota;
    }

    public void setDownloadsQuota(Long downloadsQuota) {
        this.downloadsQuota = downloadsQuota;
    }

    public Long getCurrentDownloadedBytes() {
        return currentDownloadedBytes;
    }

    public void setCurrentDownloadedBytes(Long currentDownloadedBytes) {
        this.currentDownloadedBytes = currentDownloadedBytes;
    }

    public Long getTransfersQuota() {
        return transfersQuota;
    }

    public void setTransfersQuota(Long transfersQuota) {
        this.transfersQuota = transfersQuota;
    }

    public Long getCurrentTransferredBytes() {
        return currentTransferredBytes;
    }

    public void setCurrentTransferredBytes(Long currentTransferredBytes) {
        this.currentTransferredBytes = currentTransferredBytes;
    }

    public List<ConnectionStatistics> getConnectionStatistics() {
        return connectionStatistics;
    }

    public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    @Override
    public String toString() {
        return TEXTS[14] + domainName + '\'' +
                TEXTS[13] + startDate +
                TEXTS[7] + stopDate +
                TEXTS[11] + paused +
                TEXTS[2] + totalSessions +
                TEXTS[16] + currentSessions +
                TEXTS[9] + currentTransfers +
                TEXTS[0] + filesUploaded +
                TEXTS[8] + filesDownloaded +
                TEXTS[6] + filesDeleted +
                TEXTS[17] + bytesUploaded +
                TEXTS[3] + bytesDownloaded +
                TEXTS[19] + uploadsQuota +
                TEXTS[15] + currentUploadedBytes +
                TEXTS[18] + downloadsQuota +
                TEXTS[1] + currentDownloadedBytes +
                TEXTS[5] + transfersQuota +
                TEXTS[12] + currentTransferredBytes +
                TEXTS[4] + connectionStatistics +
                TEXTS[10] + log + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
