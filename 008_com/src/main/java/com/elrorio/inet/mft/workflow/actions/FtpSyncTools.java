package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.TransferSettings;
import com.elrorio.TransferManager;

import java.io.PrintStream;

public class FtpSyncTools {

  public static final String SYNC_TIMESTAMP = decode(toXorChars(""));
  public static final String SYNC_FILESIZE = decode(toXorChars(""));
  public static final String SYNC_CHECKSUM = decode(toXorChars(""));
  public static final String AUTO = decode(toXorChars(""));
  public static final String ASCII = decode(toXorChars(""));
  public static final String BINARY = decode(toXorChars(""));

  public static final String FTP_REGULAR = decode(toXorChars(""));
  public static final String SFTP_SSH = decode(toXorChars(""));
  public static final String FTP_SSL = decode(toXorChars(""));
  public static final String FTP_IMPLICIT = decode(toXorChars(""));
  
  public static void setSynchronizationMode(com.elrorio.TransferManager tm, String mode) {
    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
    if (SYNC_FILESIZE.equals(mode)) { tm.setSecurityMode(1);
      if(!fallThrough) return;
    }
    if (SYNC_TIMESTAMP.equals(mode)) { tm.setSecurityMode(0);
      if(!fallThrough) return;
    }
    if (SYNC_CHECKSUM.equals(mode)) tm.setSecurityMode(2);
  }

  public static void setTransferMode(com.elrorio.TransferManager tm, String mode) {
    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
    if (ASCII.equals(mode)) { tm.setTransferMode(1);
      if(!fallThrough) return;
    }
    if (AUTO.equals(mode)) { tm.setTransferMode(0);
      if(!fallThrough) return;
    }
    if (BINARY.equals(mode)) tm.setTransferMode(2);
  }

  public static void setConnectionType(TransferSettings ts, String type) {
    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
    if (FTP_REGULAR.equals(type)) { ts.setProtocol(0);
      if(!fallThrough) return;
    }
    if (SFTP_SSH.equals(type)) { ts.setProtocol(3);
      if(!fallThrough) return;
    }
    if (FTP_SSL.equals(type)) { ts.setProtocol(2);
      if(!fallThrough) return;
    }
    if (FTP_IMPLICIT.equals(type)) ts.setProtocol(1);
  }

  public static void setConnectionType(TransferSettings ts, TradingPartner partner) {
    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
    String protocol = partner.getProtocol();
    if (FTP_REGULAR.equals(protocol)) { ts.setProtocol(0);
      if(!fallThrough) return;
    }
    if (strings[0].equals(protocol)) { ts.setProtocol(3);
      if(!fallThrough) return;
    }
    if (strings[2].equals(protocol)) { ts.setProtocol(2);
      if(!fallThrough) return;
    }
    if (strings[1].equals(protocol)) ts.setProtocol(1);
  }

  public static void setDebugStream(com.elrorio.TransferManager tm, PrintStream stream) {
    if (stream != null) {
      tm.setDebug(true);
      tm.setOutput(stream);
    }
  }

  private FtpSyncTools() {}

  private static String decode(final char chars[]) {
    for (int c = 0, l = chars.length; c < l; c++) {
      switch (c % 5) {
        case 0:
          chars[c] ^= 23;
          break;
        case 1:
          chars[c] ^= 127;
          break;
        case 2:
          chars[c] ^= 115;
          break;
        case 3:
          chars[c] ^= 54;
          break;
        default:
          chars[c] ^= 86;
          break;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(final String s) {
    char c[] = s.toCharArray();
    if(c.length < 2) c[0] ^= 86;
    return c;
  }
  private static final String strings[] = {
    decode(toXorChars("")),
    decode(toXorChars("")),
    decode(toXorChars("")),
  };
}
