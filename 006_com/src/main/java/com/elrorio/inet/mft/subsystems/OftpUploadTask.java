package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringChecks;
import com.elrorio.util.Exceptions;

import java.io.File;
import java.util.concurrent.Callable;

class OftpUploadTask implements Callable<Object> {

    final OftpFileTransfer transfer;
    final File file;
    final String virtualFilename;
    final TradingPartner destinationPartner;
    final PartnerTransferSubsystem owner;

    final private static String authFailure;

    static {
        authFailure = decode("");
    }

    // XOR-decodes the stored failure description
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (75 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    OftpUploadTask(PartnerTransferSubsystem owner, OftpFileTransfer transfer, File file, String virtualFilename, TradingPartner destinationPartner) {
        this.owner = owner;
        this.transfer = transfer;
        this.file = file;
        this.virtualFilename = virtualFilename;
        this.destinationPartner = destinationPartner;
    }

    @Override
    public Object call() throws Exception {
        try {
            connect();
            transfer.upload(
                file,
                StringChecks.hasText(virtualFilename) ? virtualFilename : file.getName(),
                false
            );
        } catch (Exception e) {
            owner.logUploadFailure(destinationPartner.getName(), file.getAbsolutePath(), e);
            throw e;
        } finally {
            disconnect();
        }

        return null;
    }

    private void connect() throws Exception {
        try {
            transfer.connect();
        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository().storeFailure(owner.startFileFor(file, transfer), file.getAbsolutePath(), authFailure);
            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository().storeFailure(owner.startFileFor(file, transfer), file.getAbsolutePath(), Exceptions.messageOf(e));
            throw e;
        }
    }

    private void disconnect() {
        try {
            transfer.disconnect();
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(transfer.getDebugStream());
        }
    }
}
