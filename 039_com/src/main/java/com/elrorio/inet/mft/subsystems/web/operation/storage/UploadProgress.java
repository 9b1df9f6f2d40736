package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Clock;

import java.io.InputStream;

public class UploadProgress {

    public UploadSession.State state = UploadSession.State.Pending;
    private long startUploadingTime = Clock.now();
    private long startCopyingTime;
    private long bytesUploaded;
    private long bytesCopied;
    private long contentLength;
    private VirtualFile targetFile;
    private FileUploadData metaData;
    private String filename;
    private long filesize;
    private InputStream source;
    private String errorKey;
    private static final String[] MESSAGES;

    // Decodes the message table from its encoded segments.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0013';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (6 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        MESSAGES = decoded;
    }

    public long getStartUploadingTime() {
        return startUploadingTime;
    }

    public boolean isIndeterminate() {
        return contentLength == -1 || filesize == -1;
    }

    public long getBytesRead() {
        return isCopying() ? bytesCopied : bytesUploaded;
    }

    public long getBytesTotal() {
        return isCopying() ? filesize : contentLength;
    }

    public void setContentLength(long contentLength) {
        Assert.isFalse(contentLength == 0, MESSAGES[0]);
        this.contentLength = contentLength > 0 ? contentLength : -1;
    }

    public VirtualFile getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(VirtualFile targetFile) {
        this.targetFile = targetFile;
    }

    public FileUploadData getMetaData() {
        return metaData;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setMedia(FileUploadData metaData) {
        this.metaData = metaData;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }

    public double getUploadProgress() {
        return contentLength != -1 ? (double) bytesUploaded / contentLength : Double.NaN;
    }

    public double getCopyProgress() {
        return filesize != -1 ? (double) bytesCopied / filesize : Double.NaN;
    }

    public long getElapsedTime() {
        long startTime = isCopying() ? startCopyingTime : startUploadingTime;
        return Clock.now() - startTime;
    }

    public long getRemainingTime() {
        if (isIndeterminate()) {
            return -1;
        }
        long bytesRead = getBytesRead();
        long bytesTotal = getBytesTotal();
        if (bytesRead == 0 || bytesTotal == 0) {
            return 0;
        }
        return getElapsedTime() * (bytesTotal - bytesRead) / bytesRead;
    }

    public void setBytesUploaded(long bytesUploaded) {
        if (this.bytesUploaded == 0) {
            this.startUploadingTime = Clock.now();
        }
        this.bytesUploaded = bytesUploaded;
    }

    public void setBytesCopied(long bytesCopied) {
        if (this.bytesCopied == 0) {
            this.startCopyingTime = Clock.now();
        }
        if (filesize != -1) {
            Assert.inRangeInclusive(bytesCopied, 0L, filesize, MESSAGES[1]);
        }
        this.bytesCopied = bytesCopied;
    }

    public boolean isPending() {
        return UploadSession.State.Pending == state;
    }

    public boolean isUploading() {
        return UploadSession.State.Uploading == state;
    }

    public boolean isCopying() {
        return UploadSession.State.Copying == state;
    }

    public boolean isCanceled() {
        return UploadSession.State.Canceled == state;
    }

    public void setCanceled() {
        state = UploadSession.State.Canceled;
        StreamUtils.closeQuietly(source);
        source = null;
    }

    public boolean isComplete() {
        return UploadSession.State.Complete == state;
    }

    public void setComplete() {
        state = UploadSession.State.Complete;
        source = null;
    }

    public boolean isError() {
        return UploadSession.State.Error == state;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        Assert.isValidString(errorKey);
        this.errorKey = errorKey;
        state = UploadSession.State.Error;
    }
}
