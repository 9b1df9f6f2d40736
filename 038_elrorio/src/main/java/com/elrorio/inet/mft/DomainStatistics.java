package com.elrorio.inet.mft;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ApiMarker
public class DomainStatistics {
    public String domainName;
    public boolean autoStartEnabled;
    public boolean fipsModeEnabled;
    public Date startDate;
    public Date stopDate;
    public boolean paused;
    public int totalSessions;
    public int currentSessions;
    public int currentTransfers;
    public long filesUploaded;
    public long filesDownloaded;
    public long filesDeleted;
    public long bytesUploaded;
    public long bytesDownloaded;
    public long externalFilesUploaded;
    public long externalFilesDownloaded;
    public long externalBytesUploaded;
    public long externalBytesDownloaded;
    public Long uploadsQuota;
    public Long currentUploadedBytes;
    public Long downloadsQuota;
    public Long currentDownloadedBytes;
    public Long transfersQuota;
    public Long currentTransferredBytes;
    public long runningTriggers;
    public long completedTriggers;
    public long failedTriggers;
    public long successfulLogins;
    public long failedLogins;
    public Long logDatabaseFileSize;
    public ConnectionStatistics[] connectionStatistics;

    public DomainStatistics(String domainName, boolean autoStartEnabled, boolean fipsModeEnabled, Date startDate, Date stopDate, boolean paused, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded, long filesDeleted, long bytesUploaded, long bytesDownloaded, long externalFilesUploaded, long externalFilesDownloaded, long externalBytesUploaded, long externalBytesDownloaded, Long uploadsQuota, Long currentUploadedBytes, Long downloadsQuota, Long currentDownloadedBytes, Long transfersQuota, Long currentTransferredBytes, long runningTriggers, long completedTriggers, long failedTriggers, long successfulLogins, long failedLogins, Long logDatabaseFileSize, ConnectionStatistics[] connectionStatistics) {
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
        TradingPartner.getFlags();
        StringBuilder sb = new StringBuilder();
        sb.append(messages[22]);
        sb.append(domainName);
        sb.append('\'');
        sb.append(messages[17]);
        sb.append(autoStartEnabled);
        sb.append(messages[26]);
        sb.append(fipsModeEnabled);
        sb.append(messages[0]);
        sb.append(startDate);
        sb.append(messages[20]);
        sb.append(stopDate);
        sb.append(messages[24]);
        sb.append(paused);
        sb.append(messages[13]);
        sb.append(totalSessions);
        sb.append(messages[6]);
        sb.append(currentSessions);
        sb.append(messages[21]);
        sb.append(currentTransfers);
        sb.append(messages[12]);
        sb.append(filesUploaded);
        sb.append(messages[30]);
        sb.append(filesDownloaded);
        sb.append(messages[19]);
        sb.append(filesDeleted);
        sb.append(messages[10]);
        sb.append(bytesUploaded);
        sb.append(messages[8]);
        sb.append(bytesDownloaded);
        sb.append(messages[9]);
        sb.append(externalFilesUploaded);
        sb.append(messages[27]);
        sb.append(externalFilesDownloaded);
        sb.append(messages[5]);
        sb.append(externalBytesUploaded);
        sb.append(messages[29]);
        sb.append(externalBytesDownloaded);
        sb.append(messages[28]);
        sb.append(uploadsQuota);
        sb.append(messages[2]);
        sb.append(currentUploadedBytes);
        sb.append(messages[15]);
        sb.append(downloadsQuota);
        sb.append(messages[11]);
        sb.append(currentDownloadedBytes);
        sb.append(messages[14]);
        sb.append(transfersQuota);
        sb.append(messages[23]);
        sb.append(currentTransferredBytes);
        sb.append(messages[25]);
        sb.append(runningTriggers);
        sb.append(messages[4]);
        sb.append(completedTriggers);
        sb.append(messages[7]);
        sb.append(failedTriggers);
        sb.append(messages[16]);
        sb.append(successfulLogins);
        sb.append(messages[1]);
        sb.append(failedLogins);
        sb.append(messages[18]);
        sb.append(logDatabaseFileSize);
        sb.append(messages[3]);
        sb.append(Arrays.toString(this.connectionStatistics));
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getMode() == 0) {
            TradingPartner.setFlags(new Parameters[3]);
        }
        return result;
    }

    private static final String[] messages;

    static {
        // Decodes the XOR-encoded message table, one length-prefixed segment at a time
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\f';
        int position = -1;
        int key = 32;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u001a';
            position = -1;
            key = 109;
            secondPart = true;
        }
        messages = decoded;
    }
}
