package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;

/**
 * Creates the AFTP file transfer from the connection settings, including
 * transfer rates, congestion control and compression.
 */
public class TransferFactory implements TransferFactory2
{
  private static final String transferParameter = decode (toChars (""));
  
  @Override
  public com.elrorio.filetransfer.qc createTransfer (ConnectionConfig config)
  {
    AftpFileTransfer transfer = new AftpFileTransfer (config.getUsername(),
                                                      config.getPort(),
				                                              config.getKeyFile(),
				                                              config.getPassword());
    
    transfer.setSecurityMode (AftpFileTransfer.SecurityMode.modeFor (
					                        config.getSecurityMode()));
    
    transfer.setDownloadRate (config.getDownloadRate());
    transfer.setUploadRate (config.getUploadRate());
    transfer.setUseCongestionControl (config.isCongestionControl());
    
    transfer.e(transferParameter);
    
    if (config.isCompressionEnabled()) {
      String val = config.getCompressionValue();
      String[] types = StringLists.split (config.getCompressionTypes());
      try {
        transfer.setCompressionDecision (new Long (val), types);
      } catch (NumberFormatException nfe) { nfe.printStackTrace(); }
      if (SftpClientFactory.connectionCount == 0) {
        return transfer;
      }
    }
    transfer.suppressCompressionDecision();
    
    return transfer;
  }

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5a;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 18; break;
        case 1: key = 30; break;
        case 2: key = 83; break;
        case 3: key = 123; break;
        default: key = 90; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
