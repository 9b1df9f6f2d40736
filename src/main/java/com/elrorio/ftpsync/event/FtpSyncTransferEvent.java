package com.elrorio.ftpsync.event;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpsync.process.Utils;

public class FtpSyncTransferEvent {

    /**
     * Any mode other than MODE_DOWNLOAD is printed by toString as MODE_UPLOAD.
     */
    public static final int MODE_UPLOAD = 0;
    public static final int MODE_DOWNLOAD = 1;
    private String source;
    private String destination;
    private int mode;
    private int threadNo;
    private int transferMode;
    private long transferedSize;
    private long transferedTime;
    private FileTransfer ftp;

    /**
     * Creates a new FtpSyncTransferEvent.
     *
     * @param source      source path.
     * @param destination destination path.
     * @param mode        mode transfer.
     */
    public FtpSyncTransferEvent(String source, String destination, int mode) {
        // threadNo and transferMode default to -1. transferedSize and transferedTime stay 0 and
        // ftp stays null.
        this(source, destination, mode, -1, -1);
    }

    /**
     * Creates a new FtpSyncTransferEvent.
     *
     * @param source       source path.
     * @param destination  destination path.
     * @param mode         mode transfer.
     * @param threadNo     threadNo of upload process.
     * @param transferMode transfer mode.
     */
    public FtpSyncTransferEvent(String source, String destination, int mode, int threadNo, int transferMode) {
        // This constructor also leaves transferedSize and transferedTime at 0 and ftp at null.
        // Only the eight-argument constructor sets them.
        this.source = Utils.normalizePath(source);
        this.destination = Utils.normalizePath(destination);
        this.mode = mode;
        this.threadNo = threadNo;
        this.transferMode = transferMode;
    }

    /**
     * Creates a new FtpSyncTransferEvent.
     *
     * @param source         source path.
     * @param destination    destination path.
     * @param mode           mode transfer.
     * @param threadNo       threadNo of upload process.
     * @param transferMode   transfer mode.
     * @param transferedSize transferred size.
     * @param transferedTime transfer time.
     * @param ftp            file transfer used.
     */
    public FtpSyncTransferEvent(String source,
                                String destination,
                                int mode,
                                int threadNo,
                                int transferMode,
                                long transferedSize,
                                long transferedTime,
                                FileTransfer ftp)
    {
        this.source = Utils.normalizePath(source);
        this.destination = Utils.normalizePath(destination);
        this.mode = mode;
        this.threadNo = threadNo;
        this.transferMode = transferMode;
        this.transferedSize = transferedSize;
        this.transferedTime = transferedTime;
        this.ftp = ftp;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * This returns null unless the event was built with the eight-argument constructor.
     */
    public FileTransfer getFileTransfer() {
        return ftp;
    }

    public int getMode() {
        return mode;
    }

    public int getThreadNo() {
        return threadNo;
    }

    public int getTransferMode() {
        return transferMode;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FtpSyncTransferEvent");
        buf.append(" source=");
        buf.append(source);
        buf.append(" destination=");
        buf.append(destination);
        buf.append(" mode=");
        // threadNo is printed only for uploads. Download output omits it even when it was set.
        if (mode == MODE_DOWNLOAD) {
            buf.append("MODE_DOWNLOAD");
        } else {
            buf.append("MODE_UPLOAD");
            buf.append(" threadNo=");
            buf.append(threadNo);
        }
        return buf.toString();
    }

    public long getTransferedSize() {
        return transferedSize;
    }

    /**
     * @param transferedSize The transfered size of file sync.
     */
    public void setTransferedSize(long transferedSize) {
        // Size and time can be changed after construction, so a listener may see values set later
        // than the event's creation.
        this.transferedSize = transferedSize;
    }

    public long getTransferedTime() {
        return transferedTime;
    }

    /**
     * @param transferedTime The transfered time of file sync.
     */
    public void setTransferedTime(long transferedTime) {
        this.transferedTime = transferedTime;
    }
}
