package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.google.common.util.concurrent.AtomicDouble;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class UploadProgress {

    public UploadSession.State state = UploadSession.State.Pending;

    private long filesize = -1;
    private long contentLength;
    private long bytesUploaded;
    private long bytesCopied;
    private long startUploadingTime = Clock.currentTime();
    private long startCopyingTime;

    private VirtualFile targetFile;
    private FileUploadData metaData;
    private String filename;
    private AtomicReference<Throwable> error = new AtomicReference<>();

    private AtomicDouble progress = new AtomicDouble(0D);

    private static final String[] strings;

    // decodes the packed string constants: each segment is XOR-ed with a rotating key
    static {
        final int[] keys = {111, 48, 23, 121, 117, 28, 36};
        final String packed = "";
        final String[] decoded = new String[2];
        int count = 0;
        int offset = 0;
        int length = 16;
        while (true) {
            final char[] chars = packed.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (90 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            length = packed.charAt(offset);
            offset++;
        }
        strings = decoded;
    }


    public long getStartUploadingTime() {
        return startUploadingTime;
    }


    public boolean isIndeterminate() {
        return getBytesTotal() == -1L;
    }


    public long getBytesRead() {
        return UploadSession.State.Copying != state && UploadSession.State.Complete != state
                ? bytesUploaded
                : bytesCopied;
    }


    public long getBytesTotal() {
        return UploadSession.State.Copying != state && UploadSession.State.Complete != state
                ? contentLength > 0
                ? contentLength
                : filesize != -1
                ? filesize
                : -1L
                : filesize != -1
                ? filesize
                : contentLength > 0
                ? contentLength
                : -1L;
    }


    public void setContentLength(long contentLength) {
        Assert.isFalse(contentLength == 0, strings[1]);
        this.contentLength = contentLength > 0
                ? contentLength
                : -1;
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


    public void setFileSize(long filesize) {
        this.filesize = filesize;
    }


    public void setMedia(FileUploadData media) {
        this.metaData = media;
    }


    public double getProgress() {
        switch (state) {
            case Uploading:
            case Paused:
                final long x = Optional.of(this.filesize).filter(s -> s > 0).orElse(contentLength);
                return x > 0
                        ? (double) bytesUploaded / x
                        : Double.NaN;
            case Copying:
                return filesize != -1
                        ? (double) bytesCopied / filesize
                        : Double.NaN;
            case Complete:
                return 1;

            case Pending:
            case Canceled:
            case Error:
            default:
                return Double.NaN;
        }
    }


    public int getProgressPercent() {
        final double progress = this.progress.get();
        return Double.isNaN(progress) || Double.isInfinite(progress)
                ? 0
                : new BigDecimal(String.valueOf(progress))
                .setScale(2, RoundingMode.HALF_EVEN)
                .scaleByPowerOfTen(2)
                .intValue();
    }


    public long getElapsedTime() {
        return Clock.currentTime() - (UploadSession.State.Copying == state
                ? startCopyingTime
                : startUploadingTime);
    }


    public long getRemainingTime() {
        if (isIndeterminate() || UploadSession.State.Canceled == state || UploadSession.State.Error == state) {
            return -1;
        } else {
            final long bytesRead = getBytesRead();
            final long bytesTotal = getBytesTotal();
            if (bytesRead == 0 || bytesTotal == 0) {
                return 0;
            } else {
                return getElapsedTime() * (bytesTotal - bytesRead) / bytesRead;
            }
        }
    }


    public void setBytesUploaded(long bytesUploaded) {
        if (this.bytesUploaded == 0) {
            startUploadingTime = Clock.currentTime();
        }

        this.bytesUploaded = bytesUploaded;

        final long total = getBytesTotal();
        if (total > 0) {
            progress.set(((double) bytesUploaded) / total);
        }
    }


    public void setBytesCopied(long bytesCopied) {
        if (this.bytesCopied == 0) {
            startCopyingTime = Clock.currentTime();
        }

        if (filesize != -1) {
            Assert.inRangeInclusive(bytesCopied, 0L, filesize, strings[0]);
        }

        this.bytesCopied = bytesCopied;

        final long total = getBytesTotal();
        if (total > 0) {
            progress.set(((double) bytesCopied) / total);
        }
    }


    public void setState(UploadSession.State status) {
        this.state = status;
    }


    public Throwable getError() {
        return this.error.get();
    }


    public void setError(Throwable error) {
        this.state = UploadSession.State.Error;
        this.error.set(error);
    }
}
