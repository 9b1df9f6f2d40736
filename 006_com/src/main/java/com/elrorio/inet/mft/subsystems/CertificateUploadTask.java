package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.CertificateType;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ThrowableUtil;

import java.util.concurrent.Callable;

class CertificateUploadTask implements Callable<Object> {

    final OftpFileTransfer transfer;
    final byte[] certificateData;
    final CertificateType type;
    final TradingPartner connectionPartner;
    final String certificateAlias;
    final Uploader uploader;

    CertificateUploadTask(Uploader uploader, OftpFileTransfer transfer, byte[] certificateData, CertificateType type, TradingPartner connectionPartner, String certificateAlias) {
        this.uploader = uploader;
        this.transfer = transfer;
        this.certificateData = certificateData;
        this.type = type;
        this.connectionPartner = connectionPartner;
        this.certificateAlias = certificateAlias;
    }

    @Override
    public Object call() throws Exception {
        try {
            connect();
            transfer.upload(certificateData, type.code, false);
            return null;
        } catch (Exception e) {
            Uploader.logUploadFailure(uploader, connectionPartner.getName(), certificateAlias, e);
            throw e;
        } finally {
            disconnectQuietly();
        }
    }

    private void connect() throws Exception {
        try {
            transfer.connect();
        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository()
                    .storeFailure(Uploader.buildFailureKey(uploader, certificateData, certificateAlias, transfer),
                    certificateAlias, authFailureKey);
            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository()
                    .storeFailure(Uploader.buildFailureKey(uploader, certificateData, certificateAlias, transfer),
                    certificateAlias, ThrowableUtil.describe(e));
            throw e;
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            //ignore
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }

    private static final String authFailureKey = decode("");

    // XOR-decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (72 ^ key));
        }
        return new String(chars).intern();
    }
}
