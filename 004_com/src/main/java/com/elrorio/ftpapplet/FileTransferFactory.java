package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;

public class FileTransferFactory implements TransferFactory {
  private static final String defaultDirectory = decodeString(encodeChars(""));

  public FileTransferFactory() {}

  /**
   * Constructs the FtpDesktop's FileTransfer instance, instantiating the object
   * and applying all  connection parameters to the FileTransfer object prior to
   * returning.
   *
   * @return a live instance of FtpDesktop's FileTransfer, for creating
   * a connection.
   */
  @Override
  public FileTransfer createTransfer(ConnectionSettings ac)
  {
    AftpFileTransfer ftp;

    ftp = new AftpFileTransfer(ac.getHostname(), ac.getPort(),
                               ac.getUsername(), ac.getPassword());

    ftp.setSecurityMode(AftpFileTransfer.SecurityMode.modeFor(ac.getSecurityMode()));

    ftp.setDownloadRate(ac.getDownloadRate());
    ftp.setUploadRate(ac.getUploadRate());
    ftp.setUseCongestionControl(ac.isUseCongestionControl());
    ftp.setDefaultDirectory(defaultDirectory);

    if(ac.isCompressionEnabled()) {
      String compAlg = ac.getCompressionAlgorithm();
      String list = ac.getCompressionExcludeList();
      String[] compExl = StringListUtil.split(list);

      try
      {
        ftp.setCompressionDecision(new Long(compAlg), compExl);
      }
      catch(NumberFormatException exception)
      {
        exception.printStackTrace();
      }
    }
    else
      ftp.suppressCompressionDecision();

    return ftp;
  }

  private static char[] encodeChars(String value) {
     char cAr[] = value.toCharArray();
     if (cAr.length < 2) {
         cAr[0] ^=  'H';
  
     }
     return cAr;
  }

  private static String decodeString(char cAr[]){
     int len = cAr.length;
     for(int i = 0; i < len; i++) {
         char c = cAr[i];
         switch(i % 5) {
            case 0 : c ^= 0x07; break;
            case 1 : c ^= 0x25; break;
            case 2 : c ^= 0x61; break;
            case 3 : c ^= 0x6f; break;
            default : c ^= 0x48; break;
         }
         cAr[i] = c;
     }
     return new String(cAr).intern();
  }

}
