package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.transfer.TradingPartnerTransfer;

import java.io.File;
import java.util.concurrent.Callable;

class TradingPartnerFileUploadAction$UploadFile
  implements Callable<Void>
{
  private static final String[] transferModes = { 
    decodeString(toXorChars("")), 
    decodeString(toXorChars("")) };
  
  private final TradingPartnerTransfer client;
  
  private final File localFile;
  
  private final String remoteDirectory;
  
  private final String transferMode;
  
  private final boolean performChecksum;
  
  TradingPartnerFileUploadAction$UploadFile(TradingPartnerTransfer client, File localFile, String remoteDirectory, String transferMode, boolean performChecksum)
  {
    this.client = client;
    this.localFile = localFile;
    this.remoteDirectory = remoteDirectory;
    this.transferMode = transferMode;
    this.performChecksum = performChecksum;
  }
  
  public Void call() throws Exception {
    try {
      this.client.connect();
      this.client.setDir(this.remoteDirectory);
      
      setupTransferMode();
      
      uploadFile();
      checkIntegrity();
      
      return null;
    } finally {
      this.client.disconnect();
    }
  }
  
  private void setupTransferMode() throws Exception {
    boolean flowFlag = AbstractRemoteAction.flowFlag;
    if (transferModes[1].equals(this.transferMode)) {
      this.client.setBinary();
      if (!flowFlag)
      {
        return;
      }
    }
    
    if (transferModes[0].equals(this.transferMode)) {
      this.client.setAscii();
      if (!flowFlag) {
        return;
      }
    }
    
    this.client.setAuto(true);
  }
  
  private void uploadFile() throws Exception {
    if (shouldResumeUpload()) {
      try {
        long filesize = this.client.getFilesize(this.localFile.getName());
        this.client.resumeUpload(this.localFile, filesize);
        return;
      } catch (Exception ignore) {
        this.client.upload(this.localFile);
        if (!AbstractRemoteAction.flowFlag) {
          return;
        }
      }
    }
    
    this.client.upload(this.localFile);
  }
  
  private boolean shouldResumeUpload() {
    return false;
  }
  
  private void checkIntegrity() throws Exception {
    if (this.performChecksum)
      this.client.checksum(this.localFile, this.localFile.getName());
  }
  
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 'R'));
    }
    
    return chars;
  }
  
  private static String decodeString(char[] buf) {
    for (int i = 0; i < buf.length; i++) {
      switch (i % 5) {
      case 0: 
        buf[i] = ((char)(buf[i] ^ 0x18));
        
        break;
      case 1: 
        buf[i] = ((char)(buf[i] ^ 0x16));
        
        break;
      case 2: 
        buf[i] = ((char)(buf[i] ^ '/'));
        
        break;
      case 3: 
        buf[i] = ((char)(buf[i] ^ 'r'));
        
        break;
      case 4: 
        buf[i] = ((char)(buf[i] ^ 'R'));
      }
    }
    return new String(buf).intern();
  }
}
