package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.inet.mft.TransferFileRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public abstract class AbstractTradingPartnerAction extends AbstractAction {
    protected static final String AUTO_MODE;
    protected static final String ASCII_MODE;
    protected static final String BINARY_MODE; 

    protected String partner;
    protected boolean passive;
    protected String transferMode;
    
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected int threads;
    protected String debugFile;
    
    protected FileTransfer client;
    protected FileTransferOperation postConnectOperation;

    static {
        String[] strings = new String[3];
        int count = 0;
        // the encoded data is a sequence of length-prefixed chunks
        String data = "";
        int dataLength = data.length();
        int[] masks = { 93, 119, 49, 54, 73, 57, 5 };
        char chunkLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // the first character is always decoded
            do {
                chars[index] = (char) (chars[index] ^ (60 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        AUTO_MODE = strings[1];
        ASCII_MODE = strings[0];
        BINARY_MODE = strings[2];
    }

    protected AbstractTradingPartnerAction(String s) {
    	super(s);
    }

    public void setPartner(String s) {
        Parameters.assertNotNull(s);
        partner = s;
    }

    public void setPassive(boolean b) {
    	passive = b;
    }

    public void setTransferMode(String s) {
        Assert.notNull(s);
        transferMode = s;
    }

    public void setRetryLimit(int i) {
        retryLimit = Math.max(i + 1, 1);
    }

    public void setRetryInterval(int i) {
        retryInterval = Time.seconds(i);
    }

    public void setThreads(int i) {
        threads = i;
    }

    public void setDebugFile(String s) {
        debugFile = s;
    }

    protected void initClient() throws Exception {
        TransferFileRequest transferFileRequest = domain.eventBus().post(new TransferFileRequest(partner));
        client = transferFileRequest.client;
        postConnectOperation =
                new FileTransferOperation.ComponentOperation(
                        transferFileRequest.operation,
                        TransferMode.modeFor(transferMode),
                        new FtpPassiveModeOperation(passive));
        
        client.addFileTransferListener(new TradingPartnerTransferEventConverter(domain.eventBus(), client));
        initLogging();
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
				postConnectOperation.applyTo(client);
				return;
            } catch (Exception e) {
            	 exception = e;
            	 index++;
            }
        }

        throw exception;
    }

    protected void cleanup() {
        disconnect();
        cleanupLogging();
    }

    protected void disconnect() {
        try {
            client.disconnect();
        } catch (Exception e) {
            // swallow
        }
    }

    protected void initLogging() throws Exception {
        if (StringUtils.isNotBlank(debugFile)) {
            makeDebugFileDirectory();
            PrintStream debugStream = new PrintStream(new FileOutputStream(debugFile, true));
            client.setDebugStream(debugStream);
            client.setDebug(true);
        }
    }

    protected void cleanupLogging() {
        StreamUtils.closeQuietly(client.getDebugStream());
    }

    protected void makeDebugFileDirectory() throws Exception {
        FileUtils.makeDirectories(new File(debugFile).getParentFile());
    }


}
