package com.elrorio.inet.mft;

import com.elrorio.util.BeanMarker;

import java.util.Arrays;
import java.util.Date;

@BeanMarker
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

    // Decodes the packed string table used by toString()
    static {
        String[] decoded = new String[31];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0016';
        int position = -1;
        outer: while (true) {
            int key = 122;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int state = mode;
                int stateCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        int remaining = limit;
                        char[] current = buffer;
                        int currentKey = keyCopy;
                        limit = remaining;
                        if (remaining <= charIndex) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (state) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0018';
                                    position = -1;
                                    break;
                            }
                            key = 75;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int stepKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int xorKey = stepKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 22;
                                break;
                            case 1:
                                mask = 105;
                                break;
                            case 2:
                                mask = 86;
                                break;
                            case 3:
                                mask = 29;
                                break;
                            case 4:
                                mask = 6;
                                break;
                            case 5:
                                mask = 102;
                                break;
                            default:
                                mask = 107;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (xorKey ^ mask));
                        charIndex++;
                        if (keyCopy != 0) {
                            checkDone = 1;
                            break;
                        }
                        stepKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    public DomainStatistics() {
    }

    public DomainStatistics(
            String domainName,
            boolean autoStartEnabled,
            boolean fipsModeEnabled,
            Date startDate,
            Date stopDate,
            boolean paused,
            int totalSessions,
            int currentSessions,
            int currentTransfers,
            long filesUploaded,
            long filesDownloaded,
            long filesDeleted,
            long bytesUploaded,
            long bytesDownloaded,
            long externalFilesUploaded,
            long externalFilesDownloaded,
            long externalBytesUploaded,
            long externalBytesDownloaded,
            Long uploadsQuota,
            Long currentUploadedBytes,
            Long downloadsQuota,
            Long currentDownloadedBytes,
            Long transfersQuota,
            Long currentTransferredBytes,
            long runningTriggers,
            long completedTriggers,
            long failedTriggers,
            long successfulLogins,
            long failedLogins,
            Long logDatabaseFileSize,
            ConnectionStatistics[] connectionStatistics
    ) {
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

    public String toString() {
        return STRINGS[24] + domainName + '\'' +
                STRINGS[22] + autoStartEnabled +
                STRINGS[20] + fipsModeEnabled +
                STRINGS[11] + startDate +
                STRINGS[19] + stopDate +
                STRINGS[30] + paused +
                STRINGS[28] + totalSessions +
                STRINGS[9] + currentSessions +
                STRINGS[7] + currentTransfers +
                STRINGS[4] + filesUploaded +
                STRINGS[18] + filesDownloaded +
                STRINGS[2] + filesDeleted +
                STRINGS[3] + bytesUploaded +
                STRINGS[6] + bytesDownloaded +
                STRINGS[29] + externalFilesUploaded +
                STRINGS[12] + externalFilesDownloaded +
                STRINGS[23] + externalBytesUploaded +
                STRINGS[26] + externalBytesDownloaded +
                STRINGS[21] + uploadsQuota +
                STRINGS[17] + currentUploadedBytes +
                STRINGS[13] + downloadsQuota +
                STRINGS[10] + currentDownloadedBytes +
                STRINGS[8] + transfersQuota +
                STRINGS[25] + currentTransferredBytes +
                STRINGS[27] + runningTriggers +
                STRINGS[5] + completedTriggers +
                STRINGS[14] + failedTriggers +
                STRINGS[15] + successfulLogins +
                STRINGS[1] + failedLogins +
                STRINGS[0] + logDatabaseFileSize +
                STRINGS[16] + Arrays.toString(connectionStatistics) +
                '}';
    }
}
