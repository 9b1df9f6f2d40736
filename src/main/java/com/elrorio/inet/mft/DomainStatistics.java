package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

@ApplicationMarker
public class DomainStatistics {

    public final AtomicReference<String> domainName;
    public final AtomicReference<Date> startDate;
    public final AtomicReference<Date> stopDate;
    public final AtomicBoolean paused;
    public final AtomicInteger totalSessions;
    public final AtomicInteger currentSessions;
    public final AtomicInteger currentTransfers;
    public final AtomicLong filesUploaded;
    public final AtomicLong filesDownloaded;
    public final AtomicLong filesDeleted;
    public final AtomicLong bytesUploaded;
    public final AtomicLong bytesDownloaded;
    private Long uploadsQuota;
    private Long currentUploadedBytes;
    private Long downloadsQuota;
    private Long currentDownloadedBytes;
    private Long transfersQuota;
    private Long currentTransferredBytes;
    private List<ConnectionStatistics> connectionStatistics;
    private String log;
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Decodes one entry of the obfuscated text table with a repeating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public DomainStatistics(String domainName, Date startDate, Date stopDate, boolean paused, int totalSessions,
                            int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded,
                            long filesDeleted, long bytesUploaded, long bytesDownloaded, Long uploadsQuota,
                            Long currentUploadedBytes, Long downloadsQuota, Long currentDownloadedBytes,
                            Long transfersQuota,
                            Long currentTransferredBytes,
                            List<ConnectionStatistics> connectionStatistics, String log) {
        this.domainName = new AtomicReference<>(domainName);
        this.startDate = new AtomicReference<>(startDate);
        this.stopDate = new AtomicReference<>(stopDate);
        this.paused = new AtomicBoolean(paused);
        this.totalSessions = new AtomicInteger(totalSessions);
        this.currentSessions = new AtomicInteger(currentSessions);
        this.currentTransfers = new AtomicInteger(currentTransfers);
        this.filesUploaded = new AtomicLong(filesUploaded);
        this.filesDownloaded = new AtomicLong(filesDownloaded);
        this.filesDeleted = new AtomicLong(filesDeleted);
        this.bytesUploaded = new AtomicLong(bytesUploaded);
        this.bytesDownloaded = new AtomicLong(bytesDownloaded);
        this.uploadsQuota = uploadsQuota;
        this.currentUploadedBytes = currentUploadedBytes;
        this.downloadsQuota = downloadsQuota;
        this.currentDownloadedBytes = currentDownloadedBytes;
        this.transfersQuota = transfersQuota;
        this.currentTransferredBytes = currentTransferredBytes;
        this.connectionStatistics = connectionStatistics;
        this.log = log;
    }

    public DomainStatistics(DomainStatistics o) {
        this(o.domainName.get(), o.startDate.get(), o.stopDate.get(), o.paused.get(), o.totalSessions.intValue(),
                o.currentSessions.intValue(), o.currentTransfers.intValue(), o.filesUploaded.longValue(),
                o.filesDownloaded.longValue(), o.filesDeleted.longValue(), o.bytesUploaded.longValue(),
                o.bytesDownloaded.longValue(), o.uploadsQuota, o.currentUploadedBytes, o.downloadsQuota,
                o.currentDownloadedBytes, o.transfersQuota, o.currentTransferredBytes, new LinkedList<>(o
                .connectionStatistics), o.log);
    }

    public DomainStatistics(String domainName, Date startDate, Date stopDate, int totalSessions, int currentSessions,
                            int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted,
                            long bytesUploaded, long bytesDownloaded) {
        this(domainName, startDate, stopDate, false, totalSessions, currentSessions, currentTransfers, filesUploaded,
                filesDownloaded, filesDeleted, bytesUploaded, bytesDownloaded, null, null, null, null, null, null, new LinkedList<>(), "");
    }

    public DomainStatistics(String domainName) {
        this(domainName, null, null, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public DomainStatistics() {
        this((String) null);
    }

    public String getDomainName() {
        return domainName.get();
    }

    public void setDomainName(String domainName) {
        Preconditions.checkNotNull((Object) domainName);

        this.domainName.set(domainName);
    }

    public Date getStartDate() {
        return startDate.get();
    }

    public void setStartDate(Date startDate) {
        this.startDate.set(startDate);
    }

    public Date getStopDate() {
        return stopDate.get();
    }

    public void setStopDate(Date stopDate) {
        this.stopDate.set(stopDate);
    }

    public boolean isRunning() {
        return startDate.get() != null && stopDate.get() == null;
    }

    public boolean isPaused() {
        return paused.get();
    }

    public void setPaused(boolean paused) {
        this.paused.set(paused);
    }

    public int getTotalSessions() {
        return totalSessions.intValue();
    }

    public void setTotalSessions(int totalSessions) {
        this.totalSessions.set(totalSessions);
    }

    public int getCurrentSessions() {
        return currentSessions.intValue();
    }

    public void setCurrentSessions(int currentSessions) {
        this.currentSessions.set(currentSessions);
    }

    public int getCurrentTransfers() {
        return currentTransfers.intValue();
    }

    public void setCurrentTransfers(int currentTransfers) {
        this.currentTransfers.set(currentTransfers);
    }

    public long getFilesUploaded() {
        return filesUploaded.longValue();
    }

    public void setFilesUploaded(long filesUploaded) {
        this.filesUploaded.set(filesUploaded);
    }

    public long getFilesDownloaded() {
        return filesDownloaded.longValue();
    }

    public void setFilesDownloaded(long filesDownloaded) {
        this.filesDownloaded.set(filesDownloaded);
    }

    public long getFilesDeleted() {
        return filesDeleted.longValue();
    }

    public void setFilesDeleted(long filesDeleted) {
        this.filesDeleted.set(filesDeleted);
    }

    public long getBytesUploaded() {
        return bytesUploaded.longValue();
    }

    public void setBytesUploaded(long bytesUploaded) {
        this.bytesUploaded.set(bytesUploaded);
    }

    public long getBytesDownloaded() {
        return bytesDownloaded.longValue();
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded.set(bytesDownloaded);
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
		return strings[4] + domainName + '\'' +
				strings[10] + startDate +
				strings[3] + stopDate +
				strings[12] + paused +
				strings[18] + totalSessions +
				strings[6] + currentSessions +
				strings[19] + currentTransfers +
				strings[5] + filesUploaded +
				strings[8] + filesDownloaded +
				strings[14] + filesDeleted +
				strings[7] + bytesUploaded +
				strings[17] + bytesDownloaded +
				strings[0] + uploadsQuota +
				strings[9] + currentUploadedBytes +
				strings[15] + downloadsQuota +
				strings[13] + currentDownloadedBytes +
				strings[1] + transfersQuota +
				strings[2] + currentTransferredBytes +
				strings[11] + connectionStatistics +
				strings[16] + log + '\'' +
				'}';
	}

	public static class NameComparator implements Comparator<DomainStatistics> {

        @Override
        public int compare(DomainStatistics o1, DomainStatistics o2) {
            return o1.getDomainName().compareToIgnoreCase(o2.getDomainName());
        }
    }
}
