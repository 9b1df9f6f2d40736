package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;

public class AftpTransferFactory implements TransferFactory {
    private static final String decodedKey = xorDecode(toXorChars(""));

    public AftpTransferFactory() {
    }

    @Override
    public com.elrorio.filetransfer.qc createTransfer(SiteEntry siteEntry) {
        AftpFileTransfer fileTransfer = new AftpFileTransfer(siteEntry.getHost(), siteEntry.getPort(), siteEntry.getUsername(), siteEntry.getPassword());
        AftpFileTransfer.SecurityMode securityMode = AftpFileTransfer.SecurityMode.modeFor(siteEntry.getStartPath());
        fileTransfer.setSecurityMode(securityMode);
        fileTransfer.setDownloadRate(siteEntry.getConnectTimeout());
        fileTransfer.setUploadRate(siteEntry.getReadTimeout());
        fileTransfer.setUseCongestionControl(siteEntry.isAutoReconnect());
        fileTransfer.e(decodedKey);
        if (siteEntry.isVerbose()) {
            String startWindow = siteEntry.getMirrorPath();
            String[] disallowedCipherSuites = TextUtil.tokenize(siteEntry.getProxyBypass());
            try {
                fileTransfer.setCompressionDecision(new Long(startWindow), disallowedCipherSuites);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (ConnectionCounter.count == 0) {
                return fileTransfer;
            }
        }

        fileTransfer.suppressCompressionDecision();
        return fileTransfer;
    }

    private static char[] toXorChars(String string) {
        char[] encodedChars = string.toCharArray();

        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 53);
        }
        return encodedChars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key.
    private static String xorDecode(char[] encodedChars) {
        int s = encodedChars.length;
        char[] decodedChars = encodedChars;

        for (int i = 0; i < s; i++) {
            int keyInt;
            switch (i % 5) {
                case 0:
                    keyInt = 85;
                    break;
                case 1:
                    keyInt = 122;
                    break;
                case 2:
                    keyInt = 65;
                    break;
                case 3:
                    keyInt = 28;
                    break;
                default:
                    keyInt = 53;
                    break;
            }
            char enc = decodedChars[i];
            decodedChars[i] = (char)(enc ^ keyInt);
        }

        return new String(decodedChars).intern();
    }
}
