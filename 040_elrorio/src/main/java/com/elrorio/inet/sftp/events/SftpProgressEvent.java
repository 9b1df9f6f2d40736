package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;

public class SftpProgressEvent extends SftpEvent {

    public static final int UPLOAD = 0;

    public static final int DOWNLOAD = 1;

    private final String filename;

    private final String path;

    private final String localFilePath;

    private final int mode;

    private final long totalBytes;

    private final long bytes;

    public SftpProgressEvent(
      Sftp source,
      String filename,
      String path,
      String localFilePath,
      int mode,
      long totalBytes,
      long bytes
    ) {
        super(source);

        int[] tokens = SftpEvent.getTokens();

        Checks.checkNotNull((Object) filename);
        this.filename = filename;

        this.path = path;
        this.localFilePath = localFilePath;
        this.mode = mode;
        this.totalBytes = totalBytes;
        this.bytes = bytes;

        if(tokens == null) {
            Message.enabled = Message.enabled;
        }
    }

    public String getFilename() {return filename;}

    public String getPath() {
        return path;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getMode() {return mode;}

    public long getBytes() {return bytes;}

    public long getTotalBytes() {return totalBytes;}

    @Override
    public void accept(SftpListener listener) {
        listener.progress(this);
    }
}
