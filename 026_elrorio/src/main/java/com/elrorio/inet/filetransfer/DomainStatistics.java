package com.elrorio.inet.filetransfer;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ComponentAnnotation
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

    static {
        String[] strings = new String[31];
        int count = decodeSegments("", '\u0011', 112, strings, 0);
        decodeSegments("", '\u000f', 104, strings, count);
        STRINGS = strings;
    }

    // Splits the data into segments, each preceded by its length char except the first one
    private static int decodeSegments(String data, int firstLength, int seed, String[] target, int offset) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[offset++] = decode(data.substring(position, position + length), seed);
            position += length;
            if (position >= data.length()) {
                return offset;
            }
            length = data.charAt(position);
            position++;
        }
    }

    // XORs every char with the seed and a key chosen by the char's position
    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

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
        Function.getFlags();
        final StringBuilder sb = new StringBuilder();
        String result = sb.append(STRINGS[20]).append(domainName).append('\'').append(STRINGS[28]).append(autoStartEnabled)
                .append(STRINGS[1]).append(fipsModeEnabled).append(STRINGS[6]).append(startDate).append(STRINGS[15]).append(stopDate)
                .append(STRINGS[24]).append(paused).append(STRINGS[23]).append(totalSessions).append(STRINGS[13]).append(currentSessions)
                .append(STRINGS[5]).append(currentTransfers).append(STRINGS[8]).append(filesUploaded).append(STRINGS[7])
                .append(filesDownloaded).append(STRINGS[9]).append(filesDeleted).append(STRINGS[12]).append(bytesUploaded)
                .append(STRINGS[11]).append(bytesDownloaded).append(STRINGS[22]).append(externalFilesUploaded).append(STRINGS[17])
                .append(externalFilesDownloaded).append(STRINGS[16]).append(externalBytesUploaded).append(STRINGS[27])
                .append(externalBytesDownloaded).append(STRINGS[29]).append(uploadsQuota).append(STRINGS[4])
                .append(currentUploadedBytes).append(STRINGS[18]).append(downloadsQuota).append(STRINGS[25])
                .append(currentDownloadedBytes).append(STRINGS[2]).append(transfersQuota).append(STRINGS[21])
                .append(currentTransferredBytes).append(STRINGS[14]).append(runningTriggers).append(STRINGS[19])
                .append(completedTriggers).append(STRINGS[0]).append(failedTriggers).append(STRINGS[10]).append(successfulLogins)
                .append(STRINGS[30]).append(failedLogins).append(STRINGS[3]).append(logDatabaseFileSize).append(STRINGS[26])
                .append(Arrays.toString(this.connectionStatistics)).append('}').toString();
        if (Parameters.getFlags() == null) {
            Function.setFlags(new String[4]);
        }
        return result;
    }
}
