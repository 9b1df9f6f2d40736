package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.BitRate;
import com.elrorio.util.BitUnit;

public abstract class AbstractAftpAction extends AbstractRemoteAction {
    protected static final String SECURITY_NO_PROTECTION;
    protected static final String SECURITY_FULL_TIME_PROTECTED;
    protected static final String SECURITY_AUTHENTICATION_PROTECTED;
    private static final String[] aftpStrings;
    static {
        String[] strings = new String[5];
        int count = 0;
        // the encoded data comes in two parts, each a sequence of length-prefixed chunks with its own key
        String[] parts = { "", "" };
        char[] firstLengths = { '\u0004', '\u0012' };
        int[] keys = { 47, 108 };
        int[] masks = { 29, 116, 29, 32, 16, 92, 65 };
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            int dataLength = data.length();
            char chunkLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                // the first character is always decoded
                do {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                if ((position += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
        }
        aftpStrings = strings;
        SECURITY_NO_PROTECTION = aftpStrings[0];
        SECURITY_AUTHENTICATION_PROTECTED = aftpStrings[2];
        SECURITY_FULL_TIME_PROTECTED = aftpStrings[3];
    }
    protected static final BitUnit BIT_RATE_UNIT = BitUnit.KBIT_PER_SECOND;
    protected static final int BIT_RATE_STEP = (int) BitUnit.KBIT_PER_SECOND.factor;

    protected String security;
    protected int downloadRate;
    protected int uploadRate;
    
    protected boolean enableCongestionControl = true;
    
    protected AftpFileTransfer client;

    protected AbstractAftpAction(String s) {
        super(s);
    }

    public void setSecurity(String s) {
        security = s;
    }

    public void setDownloadRate(int i) {
        downloadRate = i;
    }

    public void setUploadRate(int i) {
        uploadRate = i;
    }

    public void setEnableCongestionControl(boolean b) {
        enableCongestionControl = b;
    }

    protected void initClient() throws Exception {
        client = new AftpFileTransfer(hostname, port, username, password, logger());
        client.addFileTransferListener(new FileTransferEventConverter(domain.eventBus(), client));
        client.setUseCongestionControl(enableCongestionControl);
        initBitRate();
        initSecurityMode();
    }

    protected void connect() throws Exception {
    	Exception exception = null;
        
        int index = 0;
        while (index < retryLimit) {
            if (index > 0) {
                retryInterval.sleepSafe();
            }

            try {
                client.connect();
                return;
            } catch (Exception e) {
                exception = e;
                index++;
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
            client.setDownloadRate(new BitRate(downloadRate, BIT_RATE_UNIT).getBitsPerSecond());
        }
        if (uploadRate != 0) {
            client.setUploadRate(new BitRate(uploadRate, BIT_RATE_UNIT).getBitsPerSecond());
        }
    }

    protected void initSecurityMode() { 
    	 if (aftpStrings[4].equals(security)) {
             client.setSecurityMode(AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED); 
         } else if (aftpStrings[1].equals(security)) {
             client.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
         } else {
             client.setSecurityMode(AftpFileTransfer.SecurityMode.NO_PROTECTION); 
         }    
    }

}
