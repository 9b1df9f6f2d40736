package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpTransfer;

import java.util.TimeZone;

/**
 * Creates FTP transfers and configures them from the connection settings.
*/
public class FtpTransferFactory implements TransferFactory {
    private static final String key = decodeString(encodeChars(""));

    /**
     * Creates an FTP transfer for the given settings and configures it.
    */
    @Override
    public com.elrorio.filetransfer.FileTransfer createTransfer(ConnectionSettings sessionConfig) {
        FtpTransfer transfer = new FtpTransfer(sessionConfig.getHost(), sessionConfig.getPort(), sessionConfig.getUser(), sessionConfig.getPassword());
        configureTransfer(transfer, sessionConfig);
        return transfer;
    }

    private void configureTransfer(FtpTransfer transfer, ConnectionSettings sc) {
        transfer.g(false);
        transfer.b(131072);
        transfer.a(60000L);
        transfer.a(TimeZone.getDefault());

        transfer.e(key);

        transfer.k(sc.getMakeDirSetting());
        transfer.i(sc.getRemoteSizeSetting());
        transfer.j(sc.getRemoteStatusSetting());
        transfer.c(sc.getRemoteDir());
        transfer.d(sc.getEncoding());
        if (sc.isProxyEnabled()) {
            transfer.a(sc.getProxyHost(), sc.getProxyPort());
            transfer.a(sc.getProxyUser(), sc.getProxyPassword());
            transfer.a(sc.getProxyType());
        }
        transfer.n(true);
    }

    private static char[] encodeChars(final String content) {
        char[] chars = content.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'S');
        }
        return chars;
    }

    private static String decodeString(final char[] content) {
        final int contentLength = content.length;
        for (int i = 0; i < contentLength; i++) {
            switch (i % 5) {
                case 0:
                    content[i] ^= 'B';
                    break;
                case 1:
                    content[i] ^= '.';
                    break;
                case 2:
                    content[i] ^= '#';
                    break;
                case 3:
                    content[i] ^= 'C';
                    break;
                default:
                    content[i] ^= 'S';
                    break;
            }
        }

        return new String(content).intern();
    }
}
