package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.BitRate;
import com.elrorio.util.BitRateUnit;

public abstract class AbstractAftpAction extends AbstractRemoteAction {

    protected final static String SECURITY_NO_PROTECTION;
    protected final static String SECURITY_FULL_TIME_PROTECTED;
    protected final static String SECURITY_AUTHENTICATION_PROTECTED;
    protected final static BitRateUnit BIT_RATE_UNIT;
    protected final static int BIT_RATE_STEP;
    private static final String[] securityModes;

    static {
        // Decodes the encoded string table: two encoded parts, each made of length-prefixed segments
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0012';
        int position = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0012';
            position = -1;
            key = 93;
        }
        securityModes = decoded;
        SECURITY_NO_PROTECTION = securityModes[4];
        SECURITY_FULL_TIME_PROTECTED = securityModes[0];
        SECURITY_AUTHENTICATION_PROTECTED = securityModes[1];
        BIT_RATE_UNIT = BitRateUnit.KBIT_PER_SECOND;
        BIT_RATE_STEP = (int) BitRateUnit.KBIT_PER_SECOND.factor;
    }

    protected String security;
    protected int downloadRate;
    protected int uploadRate;
    protected boolean enableCongestionControl = true;
    protected AftpFileTransfer client;

    protected AbstractAftpAction(String name) {
        super(name);
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public void setUploadRate(int uploadRate) {
        this.uploadRate = uploadRate;
    }

    public void setEnableCongestionControl(boolean enableCongestionControl) {
        this.enableCongestionControl = enableCongestionControl;
    }

    protected void initClient() throws Exception {
        client = new AftpFileTransfer(hostname, port, username, password, logger());
        client.addFileTransferListener(new FileTransferEventConverter(domain.eventListener(), client));
        client.setUseCongestionControl(enableCongestionControl);
        initBitRate();
        initSecurityMode();
    }

    protected void connect() throws Exception {
        Exception exception = null;
        boolean complete = PartnerField.isRetryAborted();
        int attempt = 0;
        while (attempt < retryLimit) {
            if (0 < attempt) {
                retryInterval.sleepSafe();
            }
            try {
                client.connect();
                return;
            } catch (Exception e) {
                exception = e;
            }

            if (complete) {
                break;
            }
            attempt++;
        }

        throw exception;
    }

    protected void cleanup() {
        client.disconnect();
        client.setDebugStream(System.out);
    }

    private void initBitRate() {
        if (downloadRate != 0) {
            client.setDownloadRate(new BitRate(downloadRate, BIT_RATE_UNIT).toBitsPerSecond());
        }

        if (uploadRate != 0) {
            client.setUploadRate(new BitRate(uploadRate, BIT_RATE_UNIT).toBitsPerSecond());
        }
    }

    protected void initSecurityMode() {
        boolean complete = PartnerField.isModeSelectionFinal();
        while (true) {
            if (securityModes[2].equals(security)) {
                client.setSecurityMode(AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED);
                if (complete) break;
            }

            if (securityModes[3].equals(security)) {
                client.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
                if (complete) break;
            }
            client.setSecurityMode(AftpFileTransfer.SecurityMode.NO_PROTECTION);
            break;
        }
    }

}
