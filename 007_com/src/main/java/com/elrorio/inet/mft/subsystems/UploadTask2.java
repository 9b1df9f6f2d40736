package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;

import java.io.File;
import java.util.concurrent.Callable;

class UploadTask2 implements Callable {
    final OftpFileTransfer transfer;
    final File file;
    final String virtualFilename;
    final UpgradeStep owner;
    final TradingPartner destinationPartner;

    private static final String authFailureMessage;

    // Decodes the authentication failure description
    static {
        char[] chars = "".toCharArray();
        int[] masks = {11, 97, 74, 67, 100, 63, 71};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (39 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        authFailureMessage = new String(chars).intern();
    }

    UploadTask2(UpgradeStep mUpgradeStep, OftpFileTransfer transfer, File file, String virtualFilename, TradingPartner destinationPartner) {
        this.owner = mUpgradeStep;
        this.transfer = transfer;
        this.file = file;
        this.virtualFilename = virtualFilename;
        this.destinationPartner = destinationPartner;
    }

    @Override
    public Object call() throws Exception {
        try {
            connect();
            transfer.upload(file, !StringUtils.isNotBlank(virtualFilename) ? file.getName() : virtualFilename, false);
            return null;
        } catch (Exception e) {
            owner.sendUploadFailureWarning(this.destinationPartner.getName(), file.getAbsolutePath(), e);
            throw asException(e);
        } finally {
            disconnectQuietly();
        }
    }

    private void connect() throws Exception {
        try {
            transfer.connect();
        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository().storeFailure(
                    owner.enrichKeysWithAttributes(file, transfer),
                    file.getAbsolutePath(),
                    authFailureMessage
            );
            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository().storeFailure(
                    owner.enrichKeysWithAttributes(file, transfer),
                    file.getAbsolutePath(),
                    ExceptionUtils.messageOf(e)
            );
            throw e;
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // ignore
        } finally {
            IoUtils.closeQuietly(transfer.getDebugStream());
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

}
