package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsTransfer;

public class FtpsTransferFactory2 implements FileTransferFactory {

    public FtpsTransferFactory2() {

    }
    private static final String[] defaults = {
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };
    public com.elrorio.filetransfer.RemoteSession createTransfer(ConnectionSettings settings) throws TransferException {

        FtpsTransfer result;

        try {

            result
                    = new FtpsTransfer(
                            settings.getHost(),
                            settings.getPassword(),
                            settings.getRemoteDir(),
                            settings.getPort());

            this.setAuthentication(result, settings);
            this.configureTransfer(result, settings);

            return (result);

        } catch (Exception e) {
            throw new TransferException(e);
        }

    }

    private void configureTransfer(FtpsTransfer transfer, ConnectionSettings settings) throws Exception {

        transfer.setKeepAlive(false);
        transfer.setBufferSize(128 * 1024);
        transfer.setTimeout(60000L);

        transfer.setOption(defaults[0]);

        transfer.setBinaryMode(settings.isBinaryMode());
        transfer.setAsciiMode(settings.isAsciiMode());
        transfer.setPreserveTimestamps(settings.isPreserveTimestamps());
        transfer.setUseFirewall(settings.isUseFirewall());
        transfer.setDebugMode(settings.isDebugMode());

        if (settings.isTimeoutSet()) {

            transfer.setParameters(settings.getComment(), settings.getTimeout());
            transfer.setParameters(settings.getKeyPassword(), settings.getCertPath());
            transfer.setProxyPassword(settings.getProxyPassword());

        }

        transfer.setEnabled(true);

    }

    private void setAuthentication(FtpsTransfer transfer, ConnectionSettings settings) throws com.elrorio.filetransfer.FileTransferException {
        if (settings.isStrictHostKey()) {
            transfer.setPrivateKey(settings.getPrivateKeyPath(), settings.getIdentity(), defaults[1]);
        }
    }


    private static char[] stringToChars(String s)
    {
        char[] ac = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0xc;
        return ac;
    }

    // Reverses the XOR encoding of the string constants.
    private static String charsToString(char[] ac)
    {
        int i = 0;
        for(int i1 = ac.length; i1 > i; i++)
        {
            char c = ac[i];
            int j=0;
            switch(i % 5)
            {
                default:
                    j = 12;
                    break;

                case 0:
                    j = 82;
                    break;

                case 1:
                    j = 15;
                    break;

                case 2:
                    j = 32;
                    break;

                case 3:
                    j = 103;
                    break;
            }
            ac[i] = (char)(c ^ j);
        }

        return (new String(ac)).intern();
    }
}
