package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.transfer.TradingPartnerTransfer;

import java.io.File;
import java.util.concurrent.Callable;

class TradingPartnerFileDownloadAction$DownloadFile
  implements Callable<Void>
{
  private static final String[] transferModes = { decodeString(
    encodeChars("")), 
    decodeString(
    encodeChars("")) };
  
  private final TradingPartnerTransfer client;
  private final String remoteFile;
  private final File localFile;
  private final String transferMode;
  private final boolean performChecksum;
  
  TradingPartnerFileDownloadAction$DownloadFile(TradingPartnerTransfer client, String remoteFile, File localFie, String transferMode, boolean performChecksum) {
    this.client = client;
    this.remoteFile = remoteFile;
    this.localFile = localFie;
    this.transferMode = transferMode;
    this.performChecksum = performChecksum;
  }
  
  public Void call() throws Exception
  {
    try {
      this.client.connect();
      
      setupTransferMode();
      
      downloadFile();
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
  
  private void downloadFile() throws Exception {
    if (shouldResumeDownload()) {
      try {
        this.client.resumeDownload(this.remoteFile, this.localFile.length());
        return;
      } catch (Exception ignore) {
        this.client.download(this.localFile.getName(), this.remoteFile);
        if (!AbstractRemoteAction.flowFlag) {
          return;
        }
      }
    }
    
    this.client.download(this.localFile.getName(), this.remoteFile);
  }
  
  private boolean shouldResumeDownload() {
    return this.localFile.length() > 0L;
  }
  
  private void checkIntegrity() throws Exception {
    if (this.performChecksum)
      this.client.checksum(this.localFile, this.remoteFile);
  }
  
  private static char[] encodeChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 't'));
    }
    
    return chars;
  }
  
  private static String decodeString(char[] buf) {
    for (int i = 0; i < buf.length; i++) {
      switch (i % 5) {
      case 0: 
        buf[i] = ((char)(buf[i] ^ 'l'));
        
        break;
      case 1: 
        buf[i] = ((char)(buf[i] ^ '4'));
        
        break;
      case 2: 
        buf[i] = ((char)(buf[i] ^ '^'));
        
        break;
      case 3: 
        buf[i] = ((char)(buf[i] ^ ')'));
        
        break;
      case 4: 
        buf[i] = ((char)(buf[i] ^ 't'));
      }
    }
    return new String(buf).intern();
  }
}
