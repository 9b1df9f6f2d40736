package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.mft.FileTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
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
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class TradingPartnerFileUploadAction extends AbstractAction {

    private static final String BINARY_MODE          = xorDecode(toXorChars(""));             
    private static final String ASCII_MODE           = xorDecode(toXorChars("")); 
    private static final String AUTO_MODE            = xorDecode(toXorChars(""));  
    private static final String DESCRIPTION          = xorDecode(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(xorDecode(toXorChars("")),  true, new ChoiceField(false)),                
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),                
        new PropertyDescriptor(xorDecode(toXorChars("")), true),                
        new PropertyDescriptor(xorDecode(toXorChars("")),    true,  new BooleanField(true)),                
        new PropertyDescriptor(xorDecode(toXorChars("")),             false, new ChoiceField(new String[] {BINARY_MODE, ASCII_MODE, AUTO_MODE})), 
        new PropertyDescriptor(xorDecode(toXorChars("")),       true, new BooleanField(false)),
        new PropertyDescriptor(xorDecode(toXorChars("")),             true, ChoiceField.createRangeChoice(0, 9)),    
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),    
        new PropertyDescriptor(xorDecode(toXorChars("")),                  true, new BooleanField(true)),        
        new PropertyDescriptor(xorDecode(toXorChars("")),             false, new FileField()),        
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private String partner;
    private String localFile;
    private String remoteDirectory;
    private boolean overwriteIfFileExists = true;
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

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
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
        File source = new File(localFile);
        FileTransfer transfer = getTransfer();
        try {
     	    if (!overwriteIfFileExists && fileExists(source, transfer)) {
     	        resultMessage = String.format(messages[0], localFile);
     	        return;
     	    }            
            Callable<Void> uploadTask = new UploadFile(transfer, source, remoteDirectory, transferMode, performChecksum);
            new Attemptable<Void>(uploadTask, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(transfer, source);
            resultMessage = String.format(messages[1], localFile);
        } finally {
            IOTools.close(transfer.getDebugStream());
        }
    }

    private FileTransfer getTransfer() throws Exception {
        FileTransfer transfer = domain.post(new FileTransferRequest(partner)).getFileTransfer();
        transfer.setPassive(passive);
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
    
    private boolean fileExists(File localFile, FileTransfer transfer) throws Exception {
        String filename = localFile.getName();
        try {
            transfer.connect();
            Enumeration files = transfer.getDirListing();
            while (files.hasMoreElements()) {
                FtpFile file = (FtpFile) files.nextElement();
                if (filename.equals(file.getFilename())) {
                    return true;
                }
            }
            return false;
        } finally {
            transfer.disconnect();
        }
    }
    
    protected void fireExternalFileUploaded(FileTransfer transfer, File file) {
        new ExternalFileUploadEvent(
 			domain,
 			transfer.getHostname(),
 			transfer.getPort(),
 			file.getName(),
 			file.getAbsolutePath(),
 			file.length(),
 			false)
 		   .fire();
    }

    static class UploadFile implements Callable<Void> {

        private static final String[] options = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),            
            decodeString(decodeChars(""))
        };

        private final FileTransfer client;
        private final File localFile;
        private final String remoteDirectory;
        private final String transferMode;
        private final boolean performChecksum;
        
        private UploadFile(FileTransfer client, File localFile, String remoteDirectory, String transferMode, boolean performChecksum) {
            this.client = client;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                client.setDir(remoteDirectory);
                setupTransferMode();
                uploadFile();
                checkIntegrity();
                return null;
            } finally {
                client.disconnect();
            }
        }

        private void setupTransferMode() throws Exception {
            if (options[1].equals(transferMode)) {
                client.setBinary();
            } else if (options[2].equals(transferMode)) {
                client.setAscii();
            } else {
                client.setAuto(true);
            }
        }

        private void uploadFile() throws Exception {
            if (shouldResumeUpload()) {
                try {
                    long remoteFileSize = client.getFilesize(localFile.getName());
                    client.resumeUpload(localFile, remoteFileSize); 
                    return;
                } catch (Exception e) {
                    // fall-back
                }
            }
     	    client.upload(localFile);
        }
        
        private boolean shouldResumeUpload() {
            // resuming uploads is currently always disabled
            boolean resume = false;
            return resume;                    
        }
    
        private void checkIntegrity() throws Exception {
            if (!performChecksum) {
                return;
            }
            if (client instanceof FtpTransfer) {
                FtpTransfer transfer = (FtpTransfer)client;
                if (transfer.isFeatureSupported(options[0])) {
                    transfer.checksum(localFile, localFile.getName());
                }
            }
            if (client instanceof FtpsTransfer) {
                FtpsTransfer transfer = (FtpsTransfer)client;
                if (transfer.isFeatureSupported(options[0])) {
                    transfer.checksum(localFile, localFile.getName()); 
                }
            }
        }
        
        private static char[] decodeChars(String src) { char[] crr = src.toCharArray(); if (crr.length < 2) {crr[0] ^= 0xf;} return crr; };
        private static String decodeString(char[] chs) { for (int i = 0, len = chs.length; i < len; i++) { chs[i] ^= (char) ((i % 5) == 0 ? 21 : (i % 5) == 1 ? 34 : (i % 5) == 2 ? 31 : (i % 5) == 3 ? 13 : 15); } return new String(chs).intern(); }        
        
    }
        
    private static final String      []           messages        = new String                   [] {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};


    private static char[] toXorChars(String src) { char[] crr = src.toCharArray(); if (crr.length < 2) {crr[0] ^= 0x7b;} return crr; };
    private static String xorDecode(char[] chs) { for (int i = 0, len = chs.length; i < len; i++) { chs[i] ^= (char) ((i % 5) == 0 ? 99 : (i % 5) == 1 ? 76 : (i % 5) == 2 ? 47 : (i % 5) == 3 ? 38 : 123); } return new String(chs).intern(); }        
}
