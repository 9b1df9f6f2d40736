package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

/**
 * Domain statistics snapshot.
 */
@ApplicationMarker
public class DomainStatistics {

    public String             domainName;
    public boolean            autoStartEnabled;
    public boolean            fipsModeEnabled;
    public Date               startDate;
    public Date               stopDate;
    public boolean            paused;
    public int                totalSessions;
    public int                currentSessions;
    public int                currentTransfers;
    public long               filesUploaded;
    public long               filesDownloaded;
    public long               filesDeleted;
    public long               bytesUploaded;
    public long               bytesDownloaded;
    public long               externalFilesUploaded;
    public long               externalFilesDownloaded;
    public long               externalBytesUploaded;
    public long               externalBytesDownloaded;
    public Long               uploadsQuota;
    public Long               currentUploadedBytes;
    public Long               downloadsQuota;
    public Long               currentDownloadedBytes;
    public Long               transfersQuota;
    public Long               currentTransferredBytes;
    public long               runningTriggers;
    public long               completedTriggers;
    public long               failedTriggers;
    public long               successfulLogins;
    public long               failedLogins;
    public Long               logDatabaseFileSize;
    public ConnectionStatistics[] connectionStatistics;

    private static final String[] labels;

    static {
        // Decodes the packed label texts used by toString().
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '\u001a';
        int position = -1;
        int key = 66;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            segmentLength = '\u0012';
            position = -1;
            key = 80;
            lastPart = true;
        }
        labels = decoded;
    }

    public DomainStatistics(String domainName, boolean autoStartEnabled, boolean fipsModeEnabled, Date startDate, Date stopDate,
                            boolean paused, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded,
                            long bytesDownloaded, long externalFilesUploaded, long externalFilesDownloaded, long externalBytesUploaded, long externalBytesDownloaded,
                            Long uploadsQuota, Long currentUploadedBytes, Long downloadsQuota, Long currentDownloadedBytes, Long transfersQuota, Long currentTransferredBytes, long runningTriggers,
                            long completedTriggers, long failedTriggers, long successfulLogins, long failedLogins,
                            Long logDatabaseFileSize,
                            ConnectionStatistics[] connectionStatistics) {
        this.domainName = domainName;
        this.autoStartEnabled = autoStartEnabled;
        this.fipsModeEnabled = fipsModeEnabled;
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
        this.externalFilesUploaded = externalFilesUploaded;
        this.externalFilesDownloaded = externalFilesDownloaded;
        this.externalBytesUploaded = externalBytesUploaded;
        this.externalBytesDownloaded = externalBytesDownloaded;
        this.uploadsQuota = uploadsQuota;
        this.currentUploadedBytes = currentUploadedBytes;
        this.downloadsQuota = downloadsQuota;
        this.currentDownloadedBytes = currentDownloadedBytes;
        this.transfersQuota = transfersQuota;
        this.currentTransferredBytes = currentTransferredBytes;
        this.runningTriggers = runningTriggers;
        this.completedTriggers = completedTriggers;
        this.failedTriggers = failedTriggers;
        this.successfulLogins = successfulLogins;
        this.failedLogins = failedLogins;
        this.logDatabaseFileSize = logDatabaseFileSize;
        this.connectionStatistics = connectionStatistics;
    }

    public DomainStatistics() {
    }

    @Override
    public String toString() {
        Function.getMarks();
        String result = labels[24] + domainName + '\'' +
                labels[19] + autoStartEnabled +
                labels[2] + fipsModeEnabled +
                labels[27] + startDate +
                labels[9] + stopDate +
                labels[1] + paused +
                labels[16] + totalSessions +
                labels[29] + currentSessions +
                labels[12] + currentTransfers +
                labels[5] + filesUploaded +
                labels[14] + filesDownloaded +
                labels[18] + filesDeleted +
                labels[15] + bytesUploaded +
                labels[13] + bytesDownloaded +
                labels[28] + externalFilesUploaded +
                labels[0] + externalFilesDownloaded +
                labels[11] + externalBytesUploaded +
                labels[6] + externalBytesDownloaded +
                labels[23] + uploadsQuota +
                labels[8] + currentUploadedBytes +
                labels[7] + downloadsQuota +
                labels[22] + currentDownloadedBytes +
                labels[3] + transfersQuota +
                labels[20] + currentTransferredBytes +
                labels[30] + runningTriggers +
                labels[25] + completedTriggers +
                labels[21] + failedTriggers +
                labels[4] + successfulLogins +
                labels[10] + failedLogins +
                labels[26] + logDatabaseFileSize +
                labels[17] + Arrays.toString(connectionStatistics) +
                '}';
        if (Parameters.getMarker() != null) {
            Function.setMarks(new String[2]);
        }
        return result;
    }
}
