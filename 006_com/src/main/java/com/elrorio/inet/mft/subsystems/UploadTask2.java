package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.ThrowableUtil;

import java.io.File;
import java.util.concurrent.Callable;

class UploadTask2 implements Callable<Object> {

    private static final String AUTH_FAILURE_MESSAGE;

    static {
        AUTH_FAILURE_MESSAGE = decode("", 2);
    }

    final OftpFileTransfer transfer;
    final File             file;
    final String           virtualFilename;
    final TradingPartner   destinationPartner;
    final Uploader         uploader;

    UploadTask2(Uploader uploader,
                OftpFileTransfer transfer,
                File file,
                String virtualFilename,
                TradingPartner destinationPartner) {
        this.uploader = uploader;
        this.transfer = transfer;
        this.file = file;
        this.virtualFilename = virtualFilename;
        this.destinationPartner = destinationPartner;
    }

    @Override
    public Object call() throws Exception {
        try {
            connect();
            transfer.upload(file, TextUtil.isNotBlank(virtualFilename) ? virtualFilename : file.getName(), false);
            return null;
        } catch (Exception e) {
            uploader.handleException(destinationPartner.getName(), file.getAbsolutePath(), e);
            throw e;
        } finally {
            disconnectQuietly();
        }
    }

    private void connect() throws Exception {
        try {
            transfer.connect();
        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository().storeFailure(uploader.createMessage(file, transfer),
                                                  file.getAbsolutePath(),
                                                  AUTH_FAILURE_MESSAGE);
            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository().storeFailure(uploader.createMessage(file, transfer),
                                                  file.getAbsolutePath(),
                                                  ThrowableUtil.describe(e));
            throw e;
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {} finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }

    // Decodes a packed string with the class's character key
    private static String decode(String packed, int salt) {
        char[] chars = packed.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (salt ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 29;
            case 1:
                return 24;
            case 2:
                return 53;
            case 3:
                return 111;
            case 4:
                return 29;
            case 5:
                return 38;
            default:
                return 50;
        }
    }
}
