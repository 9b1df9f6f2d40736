package com.elrorio.inet.mft;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ClassMarker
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
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[31];
        int count = 0;
        count = decodeSegments(strings, count, "", '\u0019', 63);
        decodeSegments(strings, count, "", '\u0018', 82);
        STRINGS = strings;
    }

    public DomainStatistics(String domainName, boolean autoStartEnabled, boolean fipsModeEnabled, Date startDate, Date stopDate,
                            boolean paused, int totalSessions, int currentSessions, int currentTransfers, long filesUploaded, long filesDownloaded,
                            long filesDeleted, long bytesUploaded, long bytesDownloaded, long externalFilesUploaded, long externalFilesDownloaded,
                            long externalBytesUploaded, long externalBytesDownloaded, Long uploadsQuota, Long currentUploadedBytes,
                            Long downloadsQuota, Long currentDownloadedBytes, Long transfersQuota, Long currentTransferredBytes, long runningTriggers,
                            long completedTriggers, long failedTriggers, long successfulLogins, long failedLogins, Long logDatabaseFileSize, ConnectionStatistics[] connectionStatistics) {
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
        TradingPartner.getControlFlags();
        final StringBuilder sb = new StringBuilder();
        String result = sb.append(STRINGS[1]).append(domainName).append('\'')
                .append(STRINGS[30]).append(autoStartEnabled)
                .append(STRINGS[22]).append(fipsModeEnabled)
                .append(STRINGS[19]).append(startDate)
                .append(STRINGS[18]).append(stopDate)
                .append(STRINGS[26]).append(paused)
                .append(STRINGS[6]).append(totalSessions)
                .append(STRINGS[28]).append(currentSessions)
                .append(STRINGS[12]).append(currentTransfers)
                .append(STRINGS[27]).append(filesUploaded)
                .append(STRINGS[14]).append(filesDownloaded)
                .append(STRINGS[15]).append(filesDeleted)
                .append(STRINGS[11]).append(bytesUploaded)
                .append(STRINGS[21]).append(bytesDownloaded)
                .append(STRINGS[9]).append(externalFilesUploaded)
                .append(STRINGS[3]).append(externalFilesDownloaded)
                .append(STRINGS[29]).append(externalBytesUploaded)
                .append(STRINGS[13]).append(externalBytesDownloaded)
                .append(STRINGS[4]).append(uploadsQuota)
                .append(STRINGS[17]).append(currentUploadedBytes)
                .append(STRINGS[2]).append(downloadsQuota)
                .append(STRINGS[0]).append(currentDownloadedBytes)
                .append(STRINGS[20]).append(transfersQuota)
                .append(STRINGS[5]).append(currentTransferredBytes)
                .append(STRINGS[25]).append(runningTriggers)
                .append(STRINGS[8]).append(completedTriggers)
                .append(STRINGS[23]).append(failedTriggers)
                .append(STRINGS[24]).append(successfulLogins)
                .append(STRINGS[10]).append(failedLogins)
                .append(STRINGS[7]).append(logDatabaseFileSize)
                .append(STRINGS[16]).append(Arrays.toString(connectionStatistics))
                .append('}').toString();
        if (!Parameters.isControlFlagSet()) {
            TradingPartner.setControlFlags(new int[3]);
        }
        return result;
    }

    // Each segment is preceded by a character holding its length, except the first one.
    private static int decodeSegments(String[] target, int count, String encoded, int segmentLength, int key) {
        int position = 0;
        while (true) {
            target[count++] = decode(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= encoded.length()) {
                return count;
            }
            segmentLength = encoded.charAt(position);
            position++;
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
