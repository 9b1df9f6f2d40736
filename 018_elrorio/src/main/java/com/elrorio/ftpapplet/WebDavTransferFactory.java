package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.I;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.io.FileInputStream;
import java.security.KeyStore;

public class WebDavTransferFactory implements TransferFactory {
    private static final String keyStoreType = decrypt(78, prepareKey(""));

    @Override
    public aq create(SiteProfile profile2) throws AppletException {
        try {
            WebDavFileTransfer webdavTransfer2 = new WebDavFileTransfer(profile2.getHost(), profile2.getUsername(), profile2.getPassword());
            configureKeyStore(webdavTransfer2, profile2);
            configureOptions(webdavTransfer2);
            return webdavTransfer2;
        } catch (Exception e) {
            throw new AppletException(e);
        }
    }

    private void configureOptions(WebDavFileTransfer aftpTransfer) throws Exception {
        aftpTransfer.b(AppletGlobals.settings.getWebDavBufferSize());
    }

    private void configureKeyStore(WebDavFileTransfer webdavTransfer2, SiteProfile profile2) throws I {
        try {
            if (profile2.isRetry()) {
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                FileInputStream is = new FileInputStream(profile2.getSecondary());
                keyStore.load(is, profile2.getSecret().toCharArray());
                is.close();
                webdavTransfer2.a(keyStore, profile2.getSecret());
            }
        } catch (Exception e) {
            throw new I(e.getMessage(), e);
        }
    }

    private static char[] prepareKey(String key2) {
        char[] KEY_BYTES2 = key2.toCharArray();
        if (KEY_BYTES2.length < 2) {
            KEY_BYTES2[0] = (char) (KEY_BYTES2[0] ^ 'v');
        }
        return KEY_BYTES2;
    }

    private static String decrypt(int cipherCode2, char[] data) {
        char[] result = data;
        for (int i = 0; i < result.length; i++) {
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 104;
                    break;
                case 1:
                    i2 = '\\';
                    break;
                case 2:
                    i2 = 12;
                    break;
                case 3:
                    i2 = 'H';
                    break;
                case 4:
                    i2 = '&';
                    break;
                case 5:
                    i2 = 'n';
                    break;
                default:
                    i2 = 'v';
                    break;
            }
            result[i] = (char) (result[i] ^ (cipherCode2 ^ i2));
        }
        return new String(result).intern();
    }
}
