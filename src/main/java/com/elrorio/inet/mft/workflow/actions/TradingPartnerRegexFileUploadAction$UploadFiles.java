/*
 * Uploads a queue of local files over one FileTransfer connection as a Callable, so a retry
 * wrapper can run it again. call connects, changes to the remote directory, applies the transfer
 * mode and uploads. It disconnects on both success and failure. A file leaves the queue only after
 * its upload and optional checksum complete, so a repeated call starts from the first file not yet
 * confirmed. The mode names and the checksum feature name are compared against the shared
 * transferOptions table, which is decoded once when the class loads.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.Callable;

class TradingPartnerRegexFileUploadAction$UploadFiles implements Callable<Void> {
    // checksum feature name, binary mode, ascii mode
    private static final String[] transferOptions = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    private final FileTransfer client;
    /**
     * Owned jointly with the caller and drained as uploads succeed, so whatever is left survives
     * into the next attempt.
     */
    private final Queue<File> files;
    private final String remoteDirectory;
    private final String transferMode;
    private final boolean performChecksum;

    private TradingPartnerRegexFileUploadAction$UploadFiles(FileTransfer client, Queue<File> files, String remoteDirectory, String transferMode, boolean performChecksum) {
        this.client = client;
        this.files = files;
        this.remoteDirectory = remoteDirectory;
        this.transferMode = transferMode;
        this.performChecksum = performChecksum;
    }

    public Void call() throws Exception {
        try {
            // The steps run in this order because the directory change and mode settings act on an
            // open connection.
            this.client.connect();
            this.client.setDir(this.remoteDirectory);
            setupTransferMode();
            uploadFiles();
            this.client.disconnect();
            return null;
        } catch (Throwable th) {
            // Disconnecting before rethrowing leaves the client closed, so a retried call
            // reconnects from scratch; the original Throwable propagates unchanged.
            this.client.disconnect();
            throw th;
        }
    }

    private void setupTransferMode() throws Exception {
        // With controlFlag at zero, a mode equal to transferOptions[1] selects binary and one
        // equal to transferOptions[2] selects ascii. Any other mode string turns on automatic
        // mode.
        int i = AbstractRemoteAction.controlFlag;
        if (transferOptions[1].equals(this.transferMode)) {
            this.client.setBinary();
            if (i == 0) {
                return;
            }
        }
        if (transferOptions[2].equals(this.transferMode)) {
            this.client.setAscii();
            if (i == 0) {
                return;
            }
        }
        this.client.setAuto(true);
    }

    private void uploadFiles() throws Exception {
        int i = AbstractRemoteAction.controlFlag;
        while (!this.files.isEmpty()) {
            // Peek, not poll: the head stays queued until upload and checksum both succeed, so an
            // exception leaves it as the first file of the next attempt.
            File file = this.files.peek();
            this.client.upload(file);
            checkIntegrity(file);
            this.files.poll();
            if (i != 0) {
                return;
            }
        }
    }

    /**
     * Runs only for FTP or FTPS clients whose server reports the checksum feature. Any other
     * client type, or a server without the feature, skips verification without error.
     */
    private void checkIntegrity(File file) throws Exception {
        if (this.performChecksum) {
            if (this.client instanceof FtpTransfer) {
                FtpTransfer ftp = (FtpTransfer) this.client;
                if (ftp.isFeatureSupported(transferOptions[0])) {
                    ftp.checksum(file, file.getName());
                }
            }
            if (this.client instanceof FtpsTransfer) {
                FtpsTransfer ftps = (FtpsTransfer) this.client;
                if (ftps.isFeatureSupported(transferOptions[0])) {
                    ftps.checksum(file, file.getName());
                }
            }
        }
    }

    /**
     * Accepts a raw Queue and ignores the marker so the enclosing action can build the task.
     */
    TradingPartnerRegexFileUploadAction$UploadFiles(FileTransfer transfer, Queue queue, String remoteDirectory, String transferMode, boolean performChecksum, TradingPartnerRegexFileUploadAction$AccessMarker ignored) {
        this(transfer, queue, remoteDirectory, transferMode, performChecksum);
    }

    /**
     * A single-character input gets one extra XOR on its only character before xorDecode runs.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index mod 5. For example, index 7 uses the key
     * for 7 % 5 = 2, which is 100. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
