package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;

import java.util.TimeZone;

public class ImplicitFtpsTransferFactory2
implements ClientFactory {
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    @Override
    public com.elrorio.filetransfer.qc createTransfer(ConnectionConfig info) throws TransferException {
        FtpsImplicitTransfer transfer;
        try {
            transfer = new FtpsImplicitTransfer(info.getUsername(), info.getAlternateHost(), info.getPassword(), info.getPort());
            this.configureExplicit(transfer, info);
            this.configureImplicit(transfer, info);
        }
        catch (Exception e1) {
            throw new TransferException(e1);
        }
        return transfer;
    }

    private void configureImplicit(FtpsImplicitTransfer transfer, ConnectionConfig info) throws Exception {
        transfer.h(false);
        transfer.b(131072);
        transfer.a(60000L);
        transfer.a(TimeZone.getDefault());
        transfer.e(strings[0]);
        transfer.l(info.isLoginAnonymous());
        transfer.k(info.isFirewallEnabled());
        transfer.m(info.isDataChannelProtected());
        transfer.c(info.isAutoPassive());
        transfer.d(info.isBinaryMode());
        if (info.isProxyEnabled()) {
            transfer.a(info.getProxyServer(), info.getProxyPort());
            transfer.a(info.getProxyUser(), info.getProxyPassword());
            transfer.a(info.getServerName());
        }
        transfer.g(true);
    }

    private void configureExplicit(FtpsTransfer transfer, ConnectionConfig info) throws com.elrorio.filetransfer.ib {
        if (info.isPassiveMode()) {
            transfer.a(info.getRemoteDir(), info.getSessionName(), strings[1]);
        }
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 127);
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            int n = i;
            char c = chars[n];
            block5 : {
                switch (i % 5) {
                    case 0: {
                        mask = 103;
                        break block5;
                    }
                    case 1: {
                        mask = 127;
                        break block5;
                    }
                    case 2: {
                        mask = 12;
                        break block5;
                    }
                    case 3: {
                        mask = 34;
                        break block5;
                    }
                }
                mask = 127;
            }
            chars[n] = (char)(c ^ mask);
        }
        return new String(chars).intern();
    }
}
