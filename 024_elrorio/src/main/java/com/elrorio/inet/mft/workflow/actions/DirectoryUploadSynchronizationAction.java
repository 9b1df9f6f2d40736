package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.TransferListener;
import com.elrorio.TransferEvent;
import com.elrorio.FileTransferConfig;
import com.elrorio.TransferClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;

public class DirectoryUploadSynchronizationAction extends AbstractFtpAction {

  private static final String[] STRINGS;
  private static final String SYNC_TIMESTAMP;
  private static final String SYNC_FILESIZE;
  private static final String SYNC_CHECKSUM;
  private static final String FTP_REGULAR;
  private static final String SFTP_SSH;
  private static final String FTP_SSL;
  private static final String FTP_IMPLICIT;
  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;

  private String connectionType;
  private String destinationDirectory;
  private String sourceDirectory;
  private String synchronizationMode;
  private boolean synchronizeSubdirectories = true;

  public DirectoryUploadSynchronizationAction() {
    super(STRINGS[2]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setConnectionType(String connectionType) {
    this.connectionType = connectionType;
  }

  public String getConnectionType() {
    return connectionType;
  }

  public void setDestinationDirectory(String destinationDirectory) {
    this.destinationDirectory = destinationDirectory;
  }

  public String getDestinationDirectory() {
    return destinationDirectory;
  }

  public void setSourceDirectory(String sourceDirectory) {
    this.sourceDirectory = sourceDirectory;
  }

  public String getSourceDirectory() {
    return sourceDirectory;
  }

  public void setSynchronizationMode(String synchronizationMode) {
    this.synchronizationMode = synchronizationMode;
  }

  public String getSynchronizationMode() {
    return synchronizationMode;
  }

  public boolean isSynchronizeSubdirectories() {
    return synchronizeSubdirectories;
  }

  public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories) {
    this.synchronizeSubdirectories = synchronizeSubdirectories;
  }

  @Override
  protected void execute() throws Exception {
    File file = new File(sourceDirectory);
    FileTransferConfig destination = createDestination();
    TransferClient client = createClient();
    try {
      client.download(file, destination);
      resultMessage = STRINGS[1] + destinationDirectory + STRINGS[0];
    } finally {
      IOTools.close(client.getLogStream());
    }
  }

  private FileTransferConfig createDestination() {
    FileTransferConfig config = new FileTransferConfig(hostname, username, password);
    config.setPort(port);
    config.setRemoteDir(destinationDirectory);
    FtpSyncTools.setConnectionType(config, connectionType);
    return config;
  }

  private TransferClient createClient() throws IOException {
    TransferClient client = new TransferClient();
    FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
    FtpSyncTools.setTransferMode(client, transferMode);
    client.setLogEnabled(synchronizeSubdirectories);
    FtpSyncTools.setDebugStream(client, createDebugStream());
    client.addListener(new TransferListener() {
      @Override
      public void transfer(TransferEvent event) {
        File file = new File(event.getPath());      
        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), event.getBytesDone());  
      }
    });
    return client;
  }

  static {
    String[] strings = new String[3];
    SYNC_TIMESTAMP = decode(prepare(""));
    SYNC_FILESIZE = decode(prepare(""));
    SYNC_CHECKSUM = decode(prepare(""));
    FTP_REGULAR = decode(prepare(""));
    SFTP_SSH = decode(prepare(""));
    FTP_SSL = decode(prepare(""));
    FTP_IMPLICIT = decode(prepare(""));
    DESCRIPTION = decode(prepare(""));
    strings[0] = decode(prepare(""));
    strings[1] = decode(prepare(""));
    strings[2] = decode(prepare(""));
    STRINGS = strings;
    DESCRIPTORS = new PropertyDescriptor[] {
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), true, new IntegerField(21,1,65535,1)),
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
      new PropertyDescriptor(decode(prepare("")), true, 
        new ChoiceField(new String[] {
          FTP_REGULAR,
          SFTP_SSH,
          FTP_SSL,
          FTP_IMPLICIT
        })  
      ),
      
      new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), true, 
        new ChoiceField(new String[] {
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare(""))
        })  
      ),
      new PropertyDescriptor(decode(prepare("")), true, new ChoiceField(new String[] {
        SYNC_TIMESTAMP,
        SYNC_FILESIZE,
        SYNC_CHECKSUM
      })),
      
      
      new PropertyDescriptor(decode(prepare("")), false, new BooleanField(true)),
      
      new PropertyDescriptor(decode(prepare("")), false, new FileField()),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
    };
  }

  // Short inputs get an extra XOR on their first character
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 30;
    return chars;
  }

  // XORs each character with a key chosen by its position
  private static String decode(char[] c) {
    int i = c.length;
    for (int j=0; i > j; j++) {
      c[j] ^= (j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? ((j % 5) != 4 ? 30 : 30) : 68) : 18) : 113) : 59;
    }
    return new String(c).intern();
  }
  
}
