package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.mft.FileTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

public class TradingPartnerFileDownloadAction extends AbstractAction {

    private static final String BINARY_MODE         = xorDecode(toXorChars(""));             
    private static final String ASCII_MODE          = xorDecode(toXorChars("")); 
    private static final String AUTO_MODE           = xorDecode(toXorChars(""));  
    private static final String DESCRIPTION         = xorDecode(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(xorDecode(toXorChars("")),  true, new ChoiceField(false)),                
        new PropertyDescriptor(xorDecode(toXorChars("")),                 true),    
        new PropertyDescriptor(xorDecode(toXorChars("")),                true, new FileField()),  
        new PropertyDescriptor(xorDecode(toXorChars("")),            false, new ChoiceField(new String[] {BINARY_MODE, ASCII_MODE, AUTO_MODE})), 
        new PropertyDescriptor(xorDecode(toXorChars("")),       true, new BooleanField(false)),    
        new PropertyDescriptor(xorDecode(toXorChars("")),             true, ChoiceField.createRangeChoice(0, 9)),    
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),    
        new PropertyDescriptor(xorDecode(toXorChars("")),                  true, new BooleanField(true)),    
        new PropertyDescriptor(xorDecode(toXorChars("")),                     false, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,   
        LOG_ACTION_DESCRIPTOR 
    };

    private String partner;
    private String remoteFile;
    private String localFile;
    private String transferMode;
    private boolean performChecksum;    
    private int retryLimit;  
    private int retryInterval;
    private boolean passive;
    private String debugFile;

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }
    
    public void setRemoteFile(String remoteFile) {
        Assert.notNull(remoteFile);
        this.remoteFile = remoteFile;
    }    
    
    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
        this.localFile = localFile;
    } 
    
    public void setTransferMode(String transferMode) {
        Assert.notNull(transferMode);
        this.transferMode = transferMode;
    }
    
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
    
    public void setRetryInterval(int interval) {
        this.retryInterval = interval * 1000;
    }
    
    public void setPassive(boolean passive) {
        this.passive = passive;
    }    

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }
    
    @Override
    protected void execute() throws Exception {
        FileTransfer transfer = getTransfer();
        File target = new File(localFile);
        target.delete();
        try {
            Callable<Void> downloadTask = new DownloadFile(transfer, remoteFile, target, transferMode, performChecksum);
            new Attemptable<Void>(downloadTask, retryInterval, retryLimit + 1).call();
            fireExternalFileDownloaded(transfer, target);
            resultMessage = String.format(resultFormat, remoteFile);
        } finally {
            IOTools.close(transfer.getDebugStream());
        }
    }
    
    private FileTransfer getTransfer() throws Exception {
        FileTransfer transfer = 
            domain.post(new FileTransferRequest(partner)).getFileTransfer();
        transfer.setPassive(passive);
        transfer.setLocalDir(new File(localFile).getParentFile());
        setupLogging(transfer);
        return transfer;
    }

    private void setupLogging(FileTransfer transfer) throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return;
        }
        makeDebugFileDirectory();
        transfer.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
        transfer.setDebug(true);
    }
    
    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    protected void fireExternalFileDownloaded(FileTransfer transfer, File file) {
        new ExternalFileDownloadEvent(
            domain,
            transfer.getHostname(),
            transfer.getPort(),
            file.getName(),
            file.getAbsolutePath(),
            file.length(),
            false).fire();
    }    

    static class DownloadFile implements Callable<Void> {

        private static final String[] options = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };

        private final FileTransfer client;
        private final String remoteFile;
        private final File localFile;
        private final String transferMode;
        private final boolean performChecksum;
        
        private DownloadFile(FileTransfer client, String remoteFile, File localFile, String transferMode, boolean performChecksum) {
            this.client = client;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                setupTransferMode();
                downloadFile();
                checkIntegrity();
                return null;
            } finally {
                client.disconnect();
            }
        }

        private void setupTransferMode() throws Exception {
            if (options[2].equals(transferMode)) {
                client.setBinary();
            } else if (options[1].equals(transferMode)) {
                client.setAscii();
            } else {
                client.setAuto(true);
            }
        }

        private void downloadFile() throws Exception {
            if (shouldResumeDownload()) {
                try {
                    client.resumeDownload(remoteFile, localFile.length());
                    return;
                } catch(Exception e) {
                    // fall-back
                }
            }
            client.download(localFile.getName(), remoteFile);
        }
        
        private boolean shouldResumeDownload() {
            return localFile.length() > 0;
        }
    
        private void checkIntegrity() throws Exception {
            if (!performChecksum) {
                return;
            }
            if (client instanceof FtpTransfer) {
                FtpTransfer transfer = (FtpTransfer) client;
                if (transfer.isFeatureSupported(options[0])) {
                    transfer.checksum(localFile, remoteFile);
                }
            }
            if (client instanceof FtpsTransfer) {
                FtpsTransfer transfer = (FtpsTransfer) client;
                if (transfer.isFeatureSupported(options[0])) {
                    transfer.checksum(localFile, remoteFile);
                }
            }
        }

        private static char[] decodeChars(String src) { char[] crr = src.toCharArray(); if (crr.length < 2) {crr[0] ^= 0x5b;} return crr; };
        private static String decodeString(char[] chs) { for (int i = 0, len = chs.length; i < len; i++) { chs[i] ^= (char) ((i % 5) == 0 ? 53 : (i % 5) == 1 ? 16 : (i % 5) == 2 ? 85 : (i % 5) == 3 ? 29 : 91); } return new String(chs).intern(); }
    }
        
    private static final String resultFormat = xorDecode(toXorChars(""));    

    private static char[] toXorChars(String src) { char[] crr = src.toCharArray(); if (crr.length < 2) {crr[0] ^= 0x11;} return crr; };
    private static String xorDecode(char[] chs) { for (int i = 0, len = chs.length; i < len; i++) { chs[i] ^= (char) ((i % 5) == 0 ? 28 : (i % 5) == 1 ? 49 : (i % 5) == 2 ? 29 : (i % 5) == 3 ? 38 : 17); } return new String(chs).intern(); }   
}
