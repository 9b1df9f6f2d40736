package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.I;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.awt.Container;
import java.util.TimeZone;

public class FtpsImplicitTransferFactory implements TransferFactory {
    private static final String configValue = decrypt(71, prepareKey(""));

    @Override
    public aq create(SiteProfile profile2) throws AppletException {
        try {
            FtpsImplicitTransfer ftpsImpTransfer2 = new FtpsImplicitTransfer(profile2.getHost(), profile2.getUsername(), profile2.getPassword(), profile2.getPort());
            configureKeyStore(ftpsImpTransfer2, profile2);
            configureImplicitTransfer(ftpsImpTransfer2, profile2);
            return ftpsImpTransfer2;
        } catch (Exception e) {
            throw new AppletException(e);
        }
    }

    private void configureImplicitTransfer(FtpsImplicitTransfer ftpsImpTransfer2, SiteProfile profile2) throws Exception {
        String[] props = null;
        ftpsImpTransfer2.c_4(false);
        props = AppletGlobals.getStrings();
        ftpsImpTransfer2.b(AppletGlobals.settings.getBufferSize());
        ftpsImpTransfer2.a((long) AppletGlobals.settings.getTimeout());
        ftpsImpTransfer2.a(TimeZone.getDefault());
        ftpsImpTransfer2.e(AppletGlobals.settings.getEncoding());
        ftpsImpTransfer2.c_4(AppletGlobals.settings.isPassiveMode());
        Container container = AppletGlobals.settings.getHostContainer();
        try {
            if (container == null || !(container instanceof BrowserHandler)) {
                ftpsImpTransfer2.g(profile2.isImplicitTls());
                ftpsImpTransfer2.f_4(profile2.isSslOnly());
                ftpsImpTransfer2.h(profile2.isAnonymousLogin());
                ftpsImpTransfer2.c(profile2.isReconnect());
                ftpsImpTransfer2.d(profile2.isVerbose());
            }
            // Applet settings apply inside an applet panel, and also replace the profile values when no strings are available
            if (props == null || (container != null && container instanceof BrowserHandler)) {
                ftpsImpTransfer2.g(AppletGlobals.settings.isImplicitTls());
                ftpsImpTransfer2.f_4(AppletGlobals.settings.isSslOnly());
                ftpsImpTransfer2.h(AppletGlobals.settings.isAnonymousLogin());
                ftpsImpTransfer2.c(AppletGlobals.settings.isReconnect());
                ftpsImpTransfer2.d(AppletGlobals.settings.isVerbose());
            }
            if (profile2.isEnabled()) {
                ftpsImpTransfer2.a(profile2.getDescription(), profile2.getTimeout());
                ftpsImpTransfer2.a(profile2.getProxyUser(), profile2.getProxyPassword());
                ftpsImpTransfer2.a(profile2.getProxyType());
            }
            if (AppletGlobals.settings.isDebugEnabled()) {
                ftpsImpTransfer2.b_4(true);
            }
            if (AppletGlobals.settings.getEncoding() != null) {
                ftpsImpTransfer2.e(AppletGlobals.settings.getEncoding());
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void configureKeyStore(FtpsTransfer ftpsImpTransfer2, SiteProfile profile2) throws I {
        try {
            if (profile2.isRetry()) {
                ftpsImpTransfer2.a(profile2.getSecondary(), profile2.getSecret(), configValue);
            }
        } catch (I e) {
            throw e;
        }
    }

    private static char[] prepareKey(String key2) {
        char[] KEY_BYTES2 = key2.toCharArray();
        if (KEY_BYTES2.length < 2) {
            KEY_BYTES2[0] = (char) (KEY_BYTES2[0] ^ '$');
        }
        return KEY_BYTES2;
    }

    private static String decrypt(int cipherCode2, char[] data) {
        char[] result = data;
        for (int i = 0; i < result.length; i++) {
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 2;
                    break;
                case 1:
                    i2 = 'N';
                    break;
                case 2:
                    i2 = '-';
                    break;
                case 3:
                    i2 = 'p';
                    break;
                case 4:
                    i2 = 7;
                    break;
                case 5:
                    i2 = ';';
                    break;
                default:
                    i2 = '$';
                    break;
            }
            result[i] = (char) (result[i] ^ (cipherCode2 ^ i2));
        }
        return new String(result).intern();
    }
}
