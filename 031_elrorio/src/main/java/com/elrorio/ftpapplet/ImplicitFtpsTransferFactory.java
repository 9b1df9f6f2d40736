package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;

import java.awt.Container;
import java.util.TimeZone;

public class ImplicitFtpsTransferFactory
        implements ClientFactory {
    private static final String encoded = ImplicitFtpsTransferFactory.xorDecode(ImplicitFtpsTransferFactory.xorToChars(""));

    @Override
    public com.elrorio.filetransfer.qc createTransfer(SessionNode connCfg) throws TransferException {
        try {
            FtpsImplicitTransfer client = new FtpsImplicitTransfer(connCfg.getHost(),
                    connCfg.getPort(), connCfg.getUser(), connCfg.getPassword());
            this.configureSecurity(client, connCfg);
            this.configureImplicit(client, connCfg);
            return client;
        } catch (Exception e) {
            throw new TransferException(e);
        }
    }

    private void configureImplicit(FtpsImplicitTransfer client, SessionNode connCfg) throws Exception {
        client.h(false);
        client.b(KeyStoreConfig.settings.getTimeout());
        client.a((long) KeyStoreConfig.settings.getMaxRetries());
        client.a(TimeZone.getDefault());
        client.e(KeyStoreConfig.settings.getEncoding());
        client.h(KeyStoreConfig.settings.isTransferLogging());
        Container container = KeyStoreConfig.settings.getContainer();
        // Outside the applet the session's values apply; when keyStoreLoaded is set the applet's values are applied on top.
        configure:
        {
            if (container == null || !(container instanceof FtpApplet)) {
                client.l(connCfg.isClearCommandChannel());
                client.k(connCfg.isClearDataChannel());
                client.m(connCfg.isDataChannelProtected());
                client.c(connCfg.isSessionReuseEnabled());
                client.d(connCfg.isSecureListing());
                if (!KeyStoreConfig.keyStoreLoaded) {
                    break configure;
                }
            }
            client.l(KeyStoreConfig.settings.isClearCommandChannel());
            client.k(KeyStoreConfig.settings.isClearDataChannel());
            client.m(KeyStoreConfig.settings.isDataChannelProtected());
            client.c(KeyStoreConfig.settings.isSessionReuseEnabled());
            client.d(KeyStoreConfig.settings.isSecureListing());
        }
        if (connCfg.isProxyEnabled()) {
            client.a(connCfg.getProxyHost(), connCfg.getProxyPort());
            client.a(connCfg.getProxyUser(), connCfg.getProxyPassword());
            client.a(connCfg.getProxyType());
        }
        if (KeyStoreConfig.settings.isAutoPassive()) {
            client.g(true);
        }
        if (KeyStoreConfig.settings.getEncoding() != null) {
            client.e(KeyStoreConfig.settings.getEncoding());
        }
    }

    private void configureSecurity(FtpsTransfer client, SessionNode connCfg) throws com.elrorio.filetransfer.ib {
        if (connCfg.isClientCertificateEnabled()) {
            client.a(connCfg.getCertificatePath(), connCfg.getCertificatePassword(), encoded);
        }
    }

    private static char[] xorToChars(String encoded) {
        char[] temp = encoded.toCharArray();
        if (temp.length < 2) {
            temp[0] ^= 14;
        }
        return temp;
    }

    private static String xorDecode(char[] encryptedData) {
        for (int counter = 0, len2 = encryptedData.length; counter < len2; counter++) {
            char originalChar = encryptedData[counter];
            char keyChar = 0;
            switch (counter % 5) {
                case 0:
                    keyChar = 56;
                    break;
                case 1:
                    keyChar = 56;
                    break;
                case 2:
                    keyChar = 44;
                    break;
                case 3:
                    keyChar = 113;
                    break;
                default:
                    keyChar = 14;
            }
            encryptedData[counter] = (char) (originalChar ^ keyChar);
        }
        return new String(encryptedData).intern();
    }
}
