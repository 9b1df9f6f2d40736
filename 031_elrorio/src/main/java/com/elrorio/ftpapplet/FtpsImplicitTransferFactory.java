package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.ib;
import com.elrorio.filetransfer.qc;

import java.util.TimeZone;

public class FtpsImplicitTransferFactory implements FileTransferFactory {

    private static final String[] lookupStrings = {decrypt(toKeyChars("")), decrypt(toKeyChars(""))};

    public FtpsImplicitTransferFactory() {
    }

    @Override
	public qc createTransfer(ConnectionSettings connectionSettings) throws TransferException {
        try {
            FtpsImplicitTransfer transferSession = new FtpsImplicitTransfer(connectionSettings.getHost(),connectionSettings.getPassword(), connectionSettings.getRemoteDir(), connectionSettings.getPort());
            configureSecurity(transferSession, connectionSettings);
            configureTransfer(transferSession, connectionSettings);
            return transferSession;
        } catch (Exception e) {
            throw new TransferException(e);
        }
    }

    private void configureTransfer(final FtpsImplicitTransfer transfer, final ConnectionSettings settings) throws Exception {
        transfer.h(false);
        transfer.b(128 << 10);
        transfer.a(60000L);
        transfer.a(TimeZone.getDefault());
        transfer.e(lookupStrings[1]);
        transfer.l(settings.isBinaryMode());
        transfer.k(settings.isAsciiMode());
        transfer.m(settings.isPreserveTimestamps());
        transfer.c(settings.isUseFirewall());
        transfer.d(settings.isDebugMode());
        if(settings.isTimeoutSet()) {
            transfer.a(settings.getComment(), settings.getTimeout());
            transfer.a(settings.getKeyFile(), settings.getCertPath());
            transfer.a(settings.getProxyPassword());
        }
        transfer.g(true);
    }

    private void configureSecurity(final FtpsTransfer transfer, final ConnectionSettings settings) throws ib {
        if (settings.isStrictHostKey()) {
            transfer.a(settings.getPrivateKeyPath(), settings.getIdentity(), lookupStrings[0]);
        }
    }


    private static char[] toKeyChars(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) cArray[0] ^= 29;
        return cArray;
    }

    private static String decrypt(char[] cArray) {
        for (int i = 0, length = cArray.length; i < length; i++) {
            cArray[i] ^= switch (i % 5) {
                case 1 -> 105;
                case 2 -> 24;
                case 3 -> 100;
                case 4 -> 29;
                default -> 119;
            };
        }
        return new String(cArray).intern();
    }
}
