package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.util.TimeZone;

public class FtpTransferFactory implements TransferFactory {
    private static final String configValue = decrypt(89, prepareKey(""));

    @Override
    public aq create(SiteProfile profile) {
        FtpTransfer transfer = new FtpTransfer(profile.getHost(), profile.getUsername(), profile.getPassword(),
                profile.getPort());
        configureTransfer(transfer, profile);
        return transfer;
    }

    private void configureTransfer(FtpTransfer ftpTransfer, SiteProfile profile) {
        ftpTransfer.b_4(false);
        ftpTransfer.b(131072);
        ftpTransfer.a(60000L);
        ftpTransfer.a(TimeZone.getDefault());
        ftpTransfer.e(configValue);
        ftpTransfer.g(profile.isImplicitTls());
        ftpTransfer.e_4(profile.isSslOnly());
        ftpTransfer.f_3(profile.isAnonymousLogin());
        ftpTransfer.c(profile.isReconnect());
        ftpTransfer.d(profile.isVerbose());
        if (profile.isEnabled()) {
            ftpTransfer.a(profile.getDescription(), profile.getTimeout());
            ftpTransfer.a(profile.getProxyUser(), profile.getProxyPassword());
            ftpTransfer.a(profile.getProxyType());
        }
        ftpTransfer.j(true);
    }

    private static char[] prepareKey(String key2) {
        char[] KEY_BYTES2 = key2.toCharArray();
        if (KEY_BYTES2.length < 2) {
            KEY_BYTES2[0] = (char) (KEY_BYTES2[0] ^ 'F');
        }
        return KEY_BYTES2;
    }

    private static String decrypt(int cipherCode2, char[] data) {
        char[] result = data;
        for (int i = 0; i < result.length; i++) {
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 23;
                    break;
                case 1:
                    i2 = 'F';
                    break;
                case 2:
                    i2 = 'f';
                    break;
                case 3:
                    i2 = '7';
                    break;
                case 4:
                    i2 = 23;
                    break;
                case 5:
                    i2 = 97;
                    break;
                default:
                    i2 = 'F';
                    break;
            }
            result[i] = (char) (result[i] ^ (cipherCode2 ^ i2));
        }
        return new String(result).intern();
    }
}
