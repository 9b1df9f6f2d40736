package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.WebDavFileTransfer;

import java.io.FileInputStream;
import java.security.KeyStore;

public class WebDavFileTransferFactory implements TransferFactory {
    private static final String keyStoreType = decodeString(toXorChars(""));

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        try {
            WebDavFileTransfer transfer = new WebDavFileTransfer(settings.getUrl(), settings.getUser(),
                    settings.getPassword());
            configureClientCertificate(transfer, settings);
            applyClientSettings(transfer);
            return transfer;
        } catch (Exception e) {
            throw new FtpAppException(e);
        }
    }

    private void applyClientSettings(WebDavFileTransfer transfer) throws Exception {
        transfer.setTransferMode(TransferFactories.settings.getTransferMode());
    }

    private void configureClientCertificate(WebDavFileTransfer transfer, ConnectionSettings s)
            throws FileTransferException {
        try {
            if (s.isKeyStoreEnabled()) {
                final KeyStore store = KeyStore.getInstance(keyStoreType);

                FileInputStream input = new FileInputStream(s.getKeyStorePath());
                store.load(input, s.getKeyStorePassword().toCharArray());
                input.close();

                transfer.initKeyManagers(store, s.getKeyStorePassword());
            }
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 61);
        }
        return result;
    }

    private static String decodeString(char[] arrray) {
        char[] result = arrray;
        for (int i = 0, length = arrray.length; i < length; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 90;
                case 1 -> 97;
                case 2 -> 97;
                case 3 -> 105;
                default -> 61;
            });
        }
        return (new String(result)).intern();
    }
}
