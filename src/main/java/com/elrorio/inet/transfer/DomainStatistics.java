package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DomainStatistics {

    private String domainName;

    private Date startDate;
    private Date stopDate;

    private int totalSessions;
    private int currentSessions;

    private long filesUploaded;
    private long filesDownloaded;
    private long filesDeleted;

    private long bytesUploaded;
    private long bytesDownloaded;

    private List<String> users;

    private Long uploadsQuota;
    private Long currentUploads;
    private Long downloadsQuota;
    private Long currentDownloads;
    private Long transfersQuota;
    private Long currentTransfers;

    private List<ConnectionStatistics> connectionStatistics;

    private static final String[] labels = new String[]{
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
    };

    public DomainStatistics(String domainName, Date startDate, Date stopDate, int totalSessions, int currentSessions,
                            long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded,
                            long bytesDownloaded, List<String> users, Long uploadsQuota, Long currentUploads,
                            Long downloadsQuota, Long currentDownloads, Long transfersQuota, Long currentTransfers,
                            List<ConnectionStatistics> connectionStatistics) {

        this.domainName = domainName;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.totalSessions = totalSessions;
        this.currentSessions = currentSessions;
        this.filesUploaded = filesUploaded;
        this.filesDownloaded = filesDownloaded;
        this.filesDeleted = filesDeleted;
        this.bytesUploaded = bytesUploaded;
        this.bytesDownloaded = bytesDownloaded;
        this.users = users;
        this.uploadsQuota = uploadsQuota;
        this.currentUploads = currentUploads;
        this.downloadsQuota = downloadsQuota;
        this.currentDownloads = currentDownloads;
        this.transfersQuota = transfersQuota;
        this.currentTransfers = currentTransfers;
        this.connectionStatistics = connectionStatistics;

    }

    public DomainStatistics(String domainName, Date startDate, Date stopDate, int totalSessions, int currentSessions,
                            long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded,
                            long bytesDownloaded, List<String> users) {
        this(domainName, startDate, stopDate, totalSessions, currentSessions, filesUploaded,
                filesDownloaded, filesDeleted, bytesUploaded, bytesDownloaded, users, null,
                null, null, null, null, null, new LinkedList<ConnectionStatistics>());
    }

    public DomainStatistics() {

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

    public Long getCurrentUploads() {
        return currentUploads;
    }

    public void setCurrentUploads(Long currentUploads) {
        this.currentUploads = currentUploads;
    }

    public Long getDownloadsQuota() {
        return downloadsQuota;
    }

    public void setDownloadsQuota(Long downloadsQuota) {
        this.downloadsQuota = downloadsQuota;
    }

    public Long getCurrentDownloads() {
        return currentDownloads;
    }

    public void setCurrentDownloads(Long currentDownloads) {
        this.currentDownloads = currentDownloads;
    }

    public Long getTransfersQuota() {
        return transfersQuota;
    }

    public void setTransfersQuota(Long transfersQuota) {
        this.transfersQuota = transfersQuota;
    }

    public Long getCurrentTransfers() {
        return currentTransfers;
    }

    public void setCurrentTransfers(Long currentTransfers) {
        this.currentTransfers = currentTransfers;
    }

    public List<ConnectionStatistics> getConnectionStatistics() {
        return connectionStatistics;
    }

    public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }

    @Override
    public String toString() {
        return labels[10] + domainName + '\'' +
               labels[12] + startDate +
               labels[16] + stopDate +
               labels[0] + totalSessions +
               labels[13] + currentSessions +
               labels[2] + filesUploaded +
               labels[11] + filesDownloaded +
               labels[4] + filesDeleted +
               labels[8] + bytesUploaded +
               labels[9] + bytesDownloaded +
               labels[5] + users +
               labels[3] + uploadsQuota +
               labels[17] + currentUploads +
               labels[14] + downloadsQuota +
               labels[6] + currentDownloads +
               labels[1] + transfersQuota +
               labels[15] + currentTransfers +
               labels[7] + connectionStatistics +
               '}';
    }

    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, d = chars.length; i < d; i++) {
            int key = 0;
            switch (i % 5) {
                case 0: key = 0x57; break;
                case 1: key = 0x73; break;
                case 2: key = 0x15; break;
                case 3: key = 0x7c; break;
                case 4: key = 0x46; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
