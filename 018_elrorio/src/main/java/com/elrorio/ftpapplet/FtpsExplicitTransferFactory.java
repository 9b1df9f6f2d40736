package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.I;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.awt.Container;

public class FtpsExplicitTransferFactory implements TransferFactory {
    private static final String configValue = decrypt(36, prepareKey(""));

    @Override
    public aq create(SiteProfile profile2) throws AppletException {
        try {
            FtpsTransfer ftpsExpTransfer2 = new FtpsTransfer(profile2.getHost(), profile2.getUsername(), profile2.getPassword(), profile2.getPort());
            configureKeyStore(ftpsExpTransfer2, profile2);
            configureTransfer(ftpsExpTransfer2, profile2);
            return ftpsExpTransfer2;
        } catch (Exception e) {
            throw new AppletException(e);
        }
    }

    private void configureTransfer(FtpsTransfer ftpsExpTransfer2, SiteProfile profile2) throws Exception {
        String[] props = null;
        ftpsExpTransfer2.c_4(false);
        ftpsExpTransfer2.b(AppletGlobals.settings.getBufferSize());
        ftpsExpTransfer2.a((long) AppletGlobals.settings.getTimeout());
        ftpsExpTransfer2.e(AppletGlobals.settings.getEncoding());
        props = AppletGlobals.getStrings();
        ftpsExpTransfer2.c_4(AppletGlobals.settings.isPassiveMode());
        Container container = AppletGlobals.settings.getHostContainer();
        try {
            if (container == null || !(container instanceof BrowserHandler)) {
                ftpsExpTransfer2.g(profile2.isImplicitTls());
                ftpsExpTransfer2.f_4(profile2.isSslOnly());
                ftpsExpTransfer2.h(profile2.isAnonymousLogin());
                ftpsExpTransfer2.c(profile2.isReconnect());
                ftpsExpTransfer2.d(profile2.isVerbose());
            }
            // Applet settings apply inside an applet panel, and also replace the profile values when no strings are available
            if (props == null || (container != null && container instanceof BrowserHandler)) {
                ftpsExpTransfer2.g(AppletGlobals.settings.isImplicitTls());
                ftpsExpTransfer2.f_4(AppletGlobals.settings.isSslOnly());
                ftpsExpTransfer2.h(AppletGlobals.settings.isAnonymousLogin());
                ftpsExpTransfer2.c(AppletGlobals.settings.isReconnect());
                ftpsExpTransfer2.d(AppletGlobals.settings.isVerbose());
            }
            if (profile2.isEnabled()) {
                ftpsExpTransfer2.a(profile2.getDescription(), profile2.getTimeout());
                ftpsExpTransfer2.a(profile2.getProxyUser(), profile2.getProxyPassword());
                ftpsExpTransfer2.a(profile2.getProxyType());
            }
            if (AppletGlobals.settings.isDebugEnabled()) {
                ftpsExpTransfer2.b_4(true);
            }
            if (AppletGlobals.settings.getEncoding() != null) {
                ftpsExpTransfer2.e(AppletGlobals.settings.getEncoding());
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void configureKeyStore(FtpsTransfer ftpsExpTransfer2, SiteProfile profile2) throws I {
        try {
            if (profile2.isRetry()) {
                ftpsExpTransfer2.a(profile2.getSecondary(), profile2.getSecret(), configValue);
            }
        } catch (I e) {
            throw e;
        }
    }

    private static char[] prepareKey(String key2) {
        char[] KEY_BYTES2 = key2.toCharArray();
        if (KEY_BYTES2.length < 2) {
            KEY_BYTES2[0] = (char) (KEY_BYTES2[0] ^ 'M');
        }
        return KEY_BYTES2;
    }

    private static String decrypt(int cipherCode2, char[] data) {
        char[] result = data;
        for (int i = 0; i < result.length; i++) {
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 63;
                    break;
                case 1:
                    i2 = 4;
                    break;
                case 2:
                    i2 = 39;
                    break;
                case 3:
                    i2 = 107;
                    break;
                case 4:
                    i2 = 32;
                    break;
                case 5:
                    i2 = 4;
                    break;
                default:
                    i2 = 'M';
                    break;
            }
            result[i] = (char) (result[i] ^ (cipherCode2 ^ i2));
        }
        return new String(result).intern();
    }
}
