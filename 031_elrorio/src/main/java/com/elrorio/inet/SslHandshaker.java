package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

class SslHandshaker extends SslConnectionFactory {

    private static final String errorMessage = decodeString(decodeChars(""));

    private SslHandshaker() {
        super(null);
    }

    @Override
    public void authenticate(FtpClient2 ftpClient, String name, String password, String account)
            throws NetworkException {

        boolean flag = true;

        if (ftpClient.getSessionHandler() != null && !ftpClient.getSessionHandler().isEnabled()) {
            flag = false;
        }

        if (flag) {

            super.authenticate(ftpClient, name, password, account);

            try {
                ftpClient.clearCommandChannel();
                ftpClient.setProtectionLevel('P');
                return;
            } catch (NetworkException e) {
                // A failure of the protection commands is ignored
                if (FtpClient3.invocationCount == 0)
                    return;
            }

        }
        throw new NetworkException(errorMessage);
    }

    @Override
    public FtpClient2 createSession(
            FtpClient3 ftpClient,
            SocketConfig socketConfig,
            SSLContext sslContext,
            String[] protocols,
            Logger logger)
            throws NetworkException {
        return FtpClient2.connectSsl(ftpClient, socketConfig, sslContext, protocols, logger);
    }

    SslHandshaker(ClientHelper clienthelper) {
        this();
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x4f;
        return ac;
    }

    // XOR-decodes a string constant
    private static String decodeString(char[] ac) {
        int i1 = ac.length;
        char ac1[] = ac;
        int i = 0;

         while(i1 > i)    {
            char ac2[];
            char c = (ac2 = ac1)[i];
            switch(i % 5) {
                default:
                    c ^= 0x4f;
                    break;
                case 0:
                    c ^= 0x18;
                    break;
                case 1:
                    c ^= 0x6d;
                    break;
                case 2:
                    c ^= 5;
                    break;
                case 3:
                    c ^= 0x45;
                    break;
                case 4:
                    c ^= 0x4f;
                    break;
            }
            ac2[i] = c;
            ac1 = ac2;
            i++;
        }
        return (new String(ac1)).intern();
    }


}
