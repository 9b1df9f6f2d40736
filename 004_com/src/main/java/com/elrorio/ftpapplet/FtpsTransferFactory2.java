package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;

import java.awt.Container;
import java.util.TimeZone;

public class FtpsTransferFactory2 implements TransferFactory {
    private static final String sslOption = decodeStrings(toXorChars(""));

    public FtpsTransferFactory2() {
    }

    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        try {
            FtpsImplicitTransfer ftpTransfer = new FtpsImplicitTransfer(settings.getHostname(), settings.getUsername(), settings.getPassword(), settings.getPort());
            configureTransfer(ftpTransfer, settings);
            this.configureImplicitTransfer(ftpTransfer, settings);
            return ftpTransfer;
        } catch (Exception exception) {
            throw new FtpAppException(exception);
        }
    }

    private void configureImplicitTransfer(FtpsImplicitTransfer transfer, ConnectionSettings settings) throws Exception {
        transfer.setListFiltered(false);
        transfer.setPort(TransferFactories.settings.getPort());
        transfer.setTimeout(TransferFactories.settings.getBufferSize());
        transfer.setTimeZone(TimeZone.getDefault());
        transfer.setUserName(TransferFactories.settings.getUserName());
        transfer.setListFiltered(TransferFactories.settings.isListFiltered());
        Container app = TransferFactories.settings.getContainer();
        // Site settings apply unless the application runs inside a browser handler
        configure:
        {
            if (app == null || !(app instanceof BrowserHandler)) {
                transfer.setLocalDir(settings.getLocalDir());
                boolean permFlag = settings.isPermissionsEnabled();
                transfer.getPermissions(permFlag);
                boolean autoCreate = settings.isAutoCreate();
                transfer.makeDir(autoCreate);
                transfer.setEncoding(settings.getEncoding());
                transfer.setDataChannel(settings.getDataChannel());
                if (TransferFactories.counter == 0) {
                    break configure;
                }
            }

            transfer.setLocalDir(TransferFactories.settings.getLocalDir());
            transfer.getPermissions(TransferFactories.settings.isPermissionsEnabled());
            transfer.makeDir(TransferFactories.settings.isAutoCreate());
            transfer.setEncoding(TransferFactories.settings.getEncoding());
            transfer.setDataChannel(TransferFactories.settings.getDataChannel());
        }

        if (settings.isCommandsEnabled()) {
            transfer.sendCommandWithArg(settings.getCommandWithArg(), settings.getCommandArg());
            transfer.sendCommand(settings.getCommand(), settings.getCommandParameter());
            transfer.sendRawCommand(settings.getRawCommand());
        }

        if (TransferFactories.settings.isPendingSession()) {
            transfer.setDebug(true);
        }

        if (TransferFactories.settings.getUserName() != null) {
            transfer.setUserName(TransferFactories.settings.getUserName());
        }

    }

    private void configureTransfer(FtpsTransfer transfer, ConnectionSettings settings) throws FileTransferException {
        if (settings.isSslEnabled()) {
            transfer.configureSsl(settings.getKeyStorePath(), settings.getKeyStorePassword(), sslOption);
        }

    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 'g');
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        char[] xorChars = chars;

        for (int i = 0; length > i; ++i) {
            char c = xorChars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 'v');
                    break;
                case 1:
                    c = (char) (c ^ 15);
                    break;
                case 2:
                    c = (char) (c ^ 'c');
                    break;
                case 3:
                    c = (char) (c ^ 'r');
                    break;
                default:
                    c = (char) (c ^ 'g');
            }

            xorChars[i] = c;
        }

        return (new String(xorChars)).intern();
    }
}
