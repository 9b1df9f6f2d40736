package com.elrorio.ftpapplet;

public class FileRecord extends ProgressInfo {
    public FileRecord(final String localPath, final String remotePath, final int status, final long elapsedSeconds, final long totalSeconds) {
        super(localPath, remotePath, status, elapsedSeconds, totalSeconds);
    }
}
