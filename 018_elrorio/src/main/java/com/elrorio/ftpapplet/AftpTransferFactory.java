package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

public class AftpTransferFactory implements TransferFactory {
    private static final String configValue = decrypt(85, prepareKey(""));

    @Override
    public aq create(SiteProfile profile) {
        AftpFileTransfer aftpTransfer = new AftpFileTransfer(profile.getHost(), profile.getPort(), profile.getUsername(),
                profile.getPassword());
        aftpTransfer.setSecurityMode(AftpFileTransfer.SecurityMode.modeFor(profile.getStartPath()));
        aftpTransfer.setDownloadRate(profile.getConnectTimeout());
        String id = SharedValueStore.getSharedValue();
        aftpTransfer.setUploadRate(profile.getReadTimeout());
        aftpTransfer.setUseCongestionControl(profile.isReuseConnection());
        aftpTransfer.e(configValue);
        if (profile.isVerified()) {
            String fingerprint = profile.getFingerprint();
            String[] certificatePath = StringListUtil.split(profile.getCertificate());
            try {
                aftpTransfer.setCompressionDecision(new Long(fingerprint), certificatePath);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id != null) {
                return aftpTransfer;
            }
        }
        aftpTransfer.suppressCompressionDecision();
        return aftpTransfer;
    }

    private static char[] prepareKey(String key2) {
        char[] KEY_BYTES2 = key2.toCharArray();
        if (KEY_BYTES2.length < 2) {
            KEY_BYTES2[0] = (char) (KEY_BYTES2[0] ^ '=');
        }
        return KEY_BYTES2;
    }

    private static String decrypt(int cipherCode2, char[] data) {
        char[] result = data;
        for (int i = 0; i < result.length; i++) {
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = ':';
                    break;
                case 1:
                    i2 = '3';
                    break;
                case 2:
                    i2 = 'O';
                    break;
                case 3:
                    i2 = 'K';
                    break;
                case 4:
                    i2 = '@';
                    break;
                case 5:
                    i2 = 24;
                    break;
                default:
                    i2 = '=';
                    break;
            }
            result[i] = (char) (result[i] ^ (cipherCode2 ^ i2));
        }
        return new String(result).intern();
    }
}
