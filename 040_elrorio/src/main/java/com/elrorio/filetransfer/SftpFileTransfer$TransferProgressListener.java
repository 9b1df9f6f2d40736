/*
 * Turns per-chunk progress callbacks from the SFTP file service into FileTransferProgressEvents on
 * the owning SftpFileTransfer. Each reported count is shifted by a fixed starting offset, so
 * resumed transfers report absolute positions.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.FileService;

class SftpFileTransfer$TransferProgressListener implements FileService.TransferListener {

    private final String path;
    private final String dir;
    private final String localPath;
    /**
     * SftpFileTransfer passes 1 for downloads and 0 for uploads.
     */
    private final int direction;
    private final long offset;
    private final long total;
    final SftpFileTransfer transfer;

    public SftpFileTransfer$TransferProgressListener(SftpFileTransfer transfer, String path, String dir, String localPath, int direction, long offset, long total) {
        this.transfer = transfer;
        this.path = path;
        this.dir = dir;
        this.localPath = localPath;
        this.direction = direction;
        this.offset = offset;
        this.total = total;
    }

    public void onTransferProgress(long transferredBytes) {
        // Example: offset 1000 with 500 bytes reported gives a position of 1500, sent with the
        // unchanged total.
        transfer.raiseEvent(new FileTransferProgressEvent(transfer, path, dir, localPath, direction, offset + transferredBytes, 0L, total));
    }
}
