package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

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
    private List<String> users;
    private Long uploadsQuota;
    private Long currentUploadedBytes;
    private Long downloadsQuota;
    private Long currentDownloadedBytes;
    private Long transfersQuota;
    private Long currentTransferredBytes;
    private List<ConnectionStatistics> connectionStatistics;

    public DomainStatistics(String domainName, Date startDate, Date stopDate, boolean paused, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded, long bytesDownloaded, List<String> users, Long uploadsQuota, Long currentUploadedBytes, Long downloadsQuota, Long currentDownloadedBytes, Long transfersQuota, Long currentTransferredBytes, List<ConnectionStatistics> connectionStatistics) {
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
        this.users = users;
        this.uploadsQuota = uploadsQuota;
        this.currentUploadedBytes = currentUploadedBytes;
        this.downloadsQuota = downloadsQuota;
        this.currentDownloadedBytes = currentDownloadedBytes;
        this.transfersQuota = transfersQuota;
        this.currentTransferredBytes = currentTransferredBytes;
        this.connectionStatistics = connectionStatistics;
    }

    public DomainStatistics(String domainName, Date startDate, Date stopDate, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded, long bytesDownloaded, List<String> users) {
        this(domainName, startDate, stopDate, false, totalSessions, currentSessions, currentTransfers, filesUploaded, filesDownloaded, filesDeleted, bytesUploaded, bytesDownloaded, users, null, null, null, null, null, null, new LinkedList<ConnectionStatistics>());
    }

    public DomainStatistics() {}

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

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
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

    @Override
    public String toString() {
        return encodedStrings[8] + domainName + '\'' + encodedStrings[13] + startDate + encodedStrings[11] + stopDate + encodedStrings[4] + paused + encodedStrings[18] + totalSessions + encodedStrings[2] + currentSessions + encodedStrings[6] + currentTransfers + encodedStrings[16] + filesUploaded + encodedStrings[5] + filesDownloaded + encodedStrings[15] + filesDeleted + encodedStrings[17] + bytesUploaded + encodedStrings[14] + bytesDownloaded + encodedStrings[7] + users + encodedStrings[10] + uploadsQuota + encodedStrings[1] + currentUploadedBytes + encodedStrings[9] + downloadsQuota + encodedStrings[0] + currentDownloadedBytes + encodedStrings[12] + transfersQuota + encodedStrings[3] + currentTransferredBytes + encodedStrings[19] + connectionStatistics + '}';
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3E;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int c;
            switch (i % 5) {
                case 0: c = 0x19; break;
                case 1: c = 0x2a; break;
                case 2: c = 0x56; break;
                case 3: c = 0x29; break;
                default: c = 0x3e; break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
