package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsTransfer;

public class FtpsConnectionFactory implements TransferFactory {

    private static final String[] strings = {
            decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    };

    @Override
    public com.elrorio.filetransfer.FileTransfer createTransfer(ConnectionSettings cs) throws FtpAppException {
        try {
            FtpsTransfer t = new FtpsTransfer(cs.getHost(), cs.getUser(), cs.getPassword(), cs.getPort());
            applyLogin(t, cs);
            applySettings(t, cs);
            return t;
        } catch (Exception e) {
            throw new FtpAppException(e);
        }
    }

    private void applySettings(FtpsTransfer ft, ConnectionSettings cs) throws Exception {
        ft.h(false);
        ft.b(131072);
        ft.a(60000L);
        ft.e(strings[0]);
        ft.k(cs.getLocalDir());
        ft.j(cs.isPassiveMode());
        ft.l(cs.isVerbose());
        ft.c(cs.getEncoding());
        ft.d(cs.getDataChannel());
        if (cs.isProxyEnabled()) {
            ft.a(cs.getProxyHost(), cs.getProxyPort());
            ft.a(cs.getProxyUser(), cs.getProxyPassword());
            ft.a(cs.getProxyType());
        }
        
        ft.g(true);
    }

    private void applyLogin(FtpsTransfer ft, ConnectionSettings cs) throws com.elrorio.filetransfer.FileTransferException {
        if (cs.isCertificateEnabled()) {
            ft.a(cs.getCertificateFile(), cs.getCertificatePassword(), strings[1]);
        }
    }

    // Applies the single-character key to strings shorter than two characters.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'x';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= new char[] {'5', '(', 'k', 'i', 'x'}[i % 5];
        return new String(chars).intern();
    }
}
