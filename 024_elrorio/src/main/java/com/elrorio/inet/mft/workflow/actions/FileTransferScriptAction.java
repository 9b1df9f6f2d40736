package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ftcl.FTCL;
import com.elrorio.ftcl.FtpScriptRunner;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedReader;
import java.io.StringReader;

public class FileTransferScriptAction extends AbstractAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;

  private String script;

  private static final String[] STRINGS;

  public FileTransferScriptAction() {
    super(STRINGS[0]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    Assert.isValidString(script);
    this.script = script;
  }

  @Override
  protected void execute() throws Exception {
    FTCL ftcl = new FTCL(new ExtendedFTCLVisitor());
    ftcl.execute(nicefyPaths(script).getBytes());
    resultMessage = STRINGS[1];
  }

  private String nicefyPaths(String script) throws Exception {
    boolean stopEarly = AbstractRemoteAction.earlyExit;
    String eol = System.getProperty(STRINGS[2]);
    StringBuffer sb = new StringBuffer();
    BufferedReader br = new BufferedReader(new StringReader(script));
    String line;
    while ( (line = br.readLine()) != null) {
      if (!line.startsWith(STRINGS[4])
          && !line.startsWith(STRINGS[3])) {
        line = line.replace('\\', '/');
      }
      sb.append(line).append(eol);
      if (stopEarly) {
        break;
      }
    }
    return sb.toString();
  }
  
  protected void fireExternalFileUploaded(String host, int port, String path, String filename, long size) {
    new ExternalFileUploadEvent(domain, host, port, filename, path, size, false).fire();
  }

  private void fireExternalFileDownloaded(String host, int port, String path, String filename, long size) {
    new ExternalFileDownloadEvent(domain, host, port, filename, path, size, false).fire();
  }
  
  static {
    String[] strings = new String[5];
    DESCRIPTION = decode(prepare(""));
    strings[0] = decode(prepare(""));
    strings[1] = decode(prepare(""));
    strings[2] = decode(prepare(""));
    strings[3] = decode(prepare(""));
    strings[4] = decode(prepare(""));
    STRINGS = strings;
    DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(decode(prepare("")), true, new MemoField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };
  }

  // Short inputs get an extra XOR on their first character
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 14;
    return chars;
  }

  // XORs each character with a key chosen by its position
  private static String decode(char[] c) {
    int i = c.length;
    for (int j=0; i > j; j++) {
      c[j] ^= (j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? ((j % 5) != 4 ? 14 : 14) : 54) : 119) : 59) : 109;
    }
    return new String(c).intern();
  }
  
  private class ExtendedFTCLVisitor extends FtpScriptRunner {

    @Override
    public void upload(FtpUploadEvent event) {
      super.upload(event);
      fireExternalFileUploaded(getHostname(), getPort(), event.getLocalPath(), 
          event.getFilename(), event.getSize());      
    }

    @Override
    public void upload(SftpUploadEvent event) {
      super.upload(event);
      fireExternalFileUploaded(getHostname(), getPort(), event.getLocalPath(),
          event.getFilename(), event.getFilesize());
    }    
    
    @Override
    public void download(FtpDownloadEvent event) {
      super.download(event);
      fireExternalFileDownloaded(getHostname(), getPort(), event.getLocalPath(),
          event.getFilename(), event.getSize());
    }    
    
    @Override
    public void download(SftpDownloadEvent event) {
      super.download(event);
      fireExternalFileDownloaded(getHostname(), getPort(), event.getLocalPath(),
          event.getFilename(), event.getFilesize());      
    }

  }
  
}
