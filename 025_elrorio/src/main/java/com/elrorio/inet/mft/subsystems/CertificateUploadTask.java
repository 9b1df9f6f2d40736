package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.CertificateType;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.StreamUtils;

import java.util.concurrent.Callable;

class CertificateUploadTask implements Callable {

    final OftpFileTransfer transfer;
    final byte[] certificateData;
    final CertificateType type;
    final TradingPartner connectionPartner;
    final String certificateAlias;
    final OftpTransferService owner;

    CertificateUploadTask(OftpTransferService owner, OftpFileTransfer transfer, byte[] certificateData,
                          CertificateType type, TradingPartner connectionPartner, String certificateAlias) {
        this.owner = owner;
        this.transfer = transfer;
        this.certificateData = certificateData;
        this.type = type;
        this.connectionPartner = connectionPartner;
        this.certificateAlias = certificateAlias;
    }

    @Override
    public Object call() throws Exception {
        try {
            connectOrStoreFailure();
            transfer.upload(certificateData, type.code, false);
            return null;
        } catch (Exception e) {
            owner.reportCertificateUploadFailure(connectionPartner.getName(), certificateAlias, e);
            throw e;
        } finally {
            disconnectQuietly();
        }
    }

    private void connectOrStoreFailure() throws Exception {
        try {
            transfer.connect();
        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository().storeFailure(owner.createCertificateRecord(certificateData, certificateAlias, transfer),
                    certificateAlias, authFailureKey);
            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository().storeFailure(owner.createCertificateRecord(certificateData, certificateAlias, transfer),
                    certificateAlias, ExceptionUtils.messageOf(e));
            throw e;
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }

    // Reverses the XOR encoding of string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 69;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (110 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String authFailureKey = decode("");

}
