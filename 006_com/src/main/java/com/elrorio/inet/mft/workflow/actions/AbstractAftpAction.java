package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.BitRate;
import com.elrorio.util.BitRateUnit;

public abstract class AbstractAftpAction extends AbstractRemoteAction {

    // Packed string table, decoded once at class load.
    private static final String[] STRINGS = unpackStrings();

    protected static final String SECURITY_NO_PROTECTION = $string(3);
    protected static final String SECURITY_AUTHENTICATION_PROTECTED = $string(4);
    protected static final String SECURITY_FULL_TIME_PROTECTED = $string(1);

    protected static final BitRateUnit BIT_RATE_UNIT = BitRateUnit.KBIT_PER_SECOND;
    protected static final int BIT_RATE_STEP = (int) BitRateUnit.KBIT_PER_SECOND.factor;

    protected String security;
    protected int downloadRate;
    protected int uploadRate;
    protected boolean enableCongestionControl = true;

    protected AftpFileTransfer client;

    protected AbstractAftpAction(String _$name) {
        super(_$name);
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
        client.addFileTransferListener(new FileTransferEventConverter(domain.getEventBus(), client));
        client.setUseCongestionControl(enableCongestionControl);
        initBitRate();
        initSecurityMode();
    }

    protected void connect() throws Exception {
        Exception exception = null;
        for (int i = 0; i < retryLimit; i++) {
            if (i > 0) {
                retryInterval.sleepSafe();
            }
            try {
                client.connect();
                return;
            } catch (Exception e) {
                exception = e;
            }
        }
        throw exception;
    }

    protected void cleanup() {
        client.disconnect();
        client.setDebugStream(System.out);
    }

    private void initBitRate() {
        if (downloadRate != 0) {
            client.setDownloadRate(new BitRate(downloadRate, BIT_RATE_UNIT).value());
        }

        if (uploadRate != 0) {
            client.setUploadRate(new BitRate(uploadRate, BIT_RATE_UNIT).value());
        }
    }

    protected void initSecurityMode() {
        if ($string(0).equals(security)) {
            client.setSecurityMode(AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED);
        } else if ($string(2).equals(security)) {
            client.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
        } else {
            client.setSecurityMode(AftpFileTransfer.SecurityMode.NO_PROTECTION);
        }
    }

    private static String $string(int index) {
        return STRINGS[index];
    }

    private static String[] unpackStrings() {
        String[] strings = new String[5];
        int count = unpack(strings, 0, "", '\u0010', 59);
        unpack(strings, count, "", '\u0004', 56);
        return strings;
    }

    // Each entry is XOR-masked; entries after the first are prefixed by their length char.
    private static int unpack(String[] target, int count, String packed, int length, int key) {
        int[] mask = {82, 80, 104, 66, 82, 38, 10};
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
