package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpsTransfer;

import java.awt.Container;

public class FtpsTransferFactory implements TransferFactory {
    private final static String CREDENTIAL_OPTION = decodeString(decodeChars(""));

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        try {
            FtpsTransfer ftps =
                    new FtpsTransfer(
                            settings.getHostName(),
                            settings.getUserName(),
                            settings.getPassword(),
                            settings.getPort());
            configureCredentials(ftps, settings);
            configureTransfer(ftps, settings);
            return ftps;
        } catch (Exception ex) {
            throw new FtpAppException(ex);
        }
    }

    private void configureTransfer(FtpsTransfer ftps,ConnectionSettings settings) throws Exception {
        ftps.setListFiltered(false);

        ftps.setCharset(TransferFactories.settings.getCharset());
        ftps.setTimeout(TransferFactories.settings.getBufferSize());
        ftps.setUserName(TransferFactories.settings.getUserName());
        ftps.setListFiltered(TransferFactories.settings.isListFiltered());
        Container container=TransferFactories.settings.getContainer();
        if (container!=null && container instanceof BrowserHandler || TransferFactories.counter!=0)
        {
            ftps.setLocalDir(TransferFactories.settings.isLocalDir());
            ftps.getPermissions(TransferFactories.settings.isPermissionsEnabled());
            ftps.makeDir(TransferFactories.settings.isMakeDirEnabled());
            ftps.setTransferMode(TransferFactories.settings.getTransferMode());
            ftps.setAutoCleanup(TransferFactories.settings.isAutoCleanup());
        }
        else {
            ftps.setLocalDir(settings.isLocalDir());
            ftps.getPermissions(settings.isPermissionsEnabled());
            ftps.makeDir(settings.isMakeDirEnabled());
            ftps.setTransferMode(settings.getTransferMode());
            ftps.setAutoCleanup(settings.isAutoCleanup());
        }

        if (settings.isCommandsEnabled()) {
            ftps.sendCommand(settings.getPreCommand(), settings.getPreCommandArgument());
            ftps.sendCommand(settings.getPostCommand(), settings.getPostCommandArgument());
            ftps.sendRawCommand(settings.getRawCommand());
        }

        if (TransferFactories.settings.isPendingSession()) {
            ftps.setDebug(true);
        }
        if (TransferFactories.settings.getUserName() != null) {
            ftps.setUserName(TransferFactories.settings.getUserName());
        }
    }

    private void configureCredentials(FtpsTransfer ftps,ConnectionSettings settings) throws FileTransferException {
        if (settings.usesClientCertificate()) {
            ftps.configureSsl(
                    settings.getCertificateFile(),
                    settings.getCertificatePassword(),
                    CREDENTIAL_OPTION);
        }
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] decodeChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2)
            s[0] ^= 6;
        return s;
    }

    // Decodes an obfuscated string constant with a five-byte XOR key.
    private static String decodeString(char[] s) {
        for (int i = 0, c = 6, n = s.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    c = 94;
                    break;
                case 1:
                    c = 21;
                    break;
                case 2:
                    c = 27;
                    break;
                case 3:
                    c = 94;
                    break;
                default:
                    c = 6;
                    break;
            }
            s[i] ^= c;
        }
        return (new String(s)).intern();
    }
}
